package cn.daldano.mobileplatform.model.b2b;

import cn.daldano.mobileplatform.model.CodeAndDescriptionAndReason;

/** The answer to putting a product in the cart; reasons tell why it failed. */
public class AddToCartResult extends CodeAndDescriptionAndReason {
}
