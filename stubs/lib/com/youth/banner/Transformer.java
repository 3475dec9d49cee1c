// Stand-in for Banner 1.4 (com.youth.banner): the names of the page change animations.
package com.youth.banner;

public class Transformer {
    public static final Class<?> Default = Transformer.class;
}
