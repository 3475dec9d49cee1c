/*
 * Collects fixed keys and codes in one interface: server result strings, SharedPreferences names,
 * dialog tags, activity request codes, and business and bill type codes. Interface fields are
 * implicitly public static final, so each value is shared by every class that reads it.
 */
package com.evlerex.mobile.md.constant;

public interface Constant {

    // response result
    String RESULT_SUCCESS = "SUCCESS";
    /**
     * These are plain strings, so match a response value with equals, not ==.
     */
    String RESULT_FAIL = "FAIL";

    // shared preferences
    String SHARED_P_APP_INFO = "appInfo";
    String SHARED_P_STORE_CONFIG = "storeConfig";
    /**
     * The stored strings do not always echo the constant name: SHARED_P_KEY_FLAG_DIFF_SALE_PRICE
     * holds flagDiffSalPrice. If these serve as preference keys, changing a value means anything
     * saved under the old string is no longer read back.
     */
    String SHARED_P_KEY_DC = "dcId";
    String SHARED_P_KEY_CATE = "cate";
    String SHARED_P_KEY_REQ_TYP = "reqTyp";
    String SHARED_P_KEY_REGION = "region";
    String SHARED_P_KEY_FLAG_DIFF_SALE_PRICE = "flagDiffSalPrice";
    String SHARED_P_KEY_FLAG_DANGER = "flagDanger";
    String SHARED_P_KEY_FLAG_FRAGILE = "flagFragile";
    String SHARED_P_KEY_FLAG_WEIGHT = "flagWeight";
    String SHARED_P_KEY_FLAG_PP = "flagPp";
    String SHARED_P_KEY_FLAG_SP = "flagSp";
    String SHARED_P_KEY_SPEC_TYPE = "specType";
    String SHARED_P_KEY_SUPPLY_TYPE = "supplyType";
    String SHARED_P_KEY_TEMPERATURE = "temperature";
    String SHARED_P_KEY_TAX = "tax";
    String SHARED_P_KEY_LOSS_TYPE = "lossType";
    String SHARED_P_KEY_LOSS_REASON = "lossReason";
    String SHARED_P_REPLENISH_REASON = "replenishReason";
    String SHARED_P_RTN_TYPE = "rtnType";
    String SHARED_P_RTN_REASON = "rtnReason";
    String SHARED_P_RTN_VEND = "rtnVend";
    String SHARED_P_DELIVER_NO_BLANK = "deliverNoBlank";

    // dialog msg type
    String DIALOG_EXIT = "exit";
    /**
     * Every dialog value in this block differs from the others, so a new one that repeats an
     * existing string would make two tags indistinguishable when matched by value.
     */
    String DIALOG_LAB_QUICK_ADD = "labQuickAdd";
    String DIALOG_DELETE = "dialogDelete";
    String DIALOG_RESET_ITEM = "dialogResetItem";
    String DIALOG_FINISH = "finish";
    String DIALOG_BEFORE_PRINT_FINISH = "beforePrintFinish";
    String DIALOG_PRINT_DELETE_HISTORY = "deletePrintHistory";
    String DIALOG_PRINT_DELETE_ITEM = "deletePrintItem";
    String DIALOG_CONFIRM = "dialogConfirm";
    String DIALOG_RESET = "reset";
    String DIALOG_BEFORE_STOCK_FINISH = "beforeStockFinish";
    String DIALOG_STOCK_DELETE_HISTORY = "deleteStockHistory";
    String DIALOG_STOCK_DELETE_ITEM = "deleteStockItem";
    String DIALOG_BEFORE_REPLENISH_FINISH = "beforeReplenishFinish";
    String DIALOG_REPLENISH_DELETE_HISTORY = "deleteReplenishHistory";
    String DIALOG_REPLENISH_DELETE_ITEM = "deleteReplenishItem";
    String DIALOG_BEFORE_CHECK_FINISH = "beforeCheckFinish";
    String DIALOG_RESET_ITEM_CHECK = "resetItemCheck";
    String DIALOG_NEW_ITEM_EXIT = "newItemExit";
    String DIALOG_NEW_ITEM_CONFIRM = "newItemConfirm";
    String DIALOG_NEW_ITEM_SAVE_CHECK = "newItemSaveCheck";
    String DIALOG_NEW_ITEM_1 = "newItem1";
    String DIALOG_NEW_ITEM_2 = "newItem2";
    String DIALOG_BEFORE_LOSS_FINISH = "beforeLossFinish";
    String DIALOG_LOSS_DELETE_HISTORY = "deleteLossHistory";
    String DIALOG_LOSS_DELETE_ITEM = "deleteLossItem";
    String DIALOG_CLOSE_ORDER = "closeOrder";
    String DIALOG_DELETE_HISTORY = "dialogDeleteHistory";
    String DIALOG_RESET_ITEM_RECEIVE = "resetItemReceive";

    // activity code
    Integer ACTIVITY_CATE = 1;
    /**
     * Boxed Integer, not int; the small values here come from the Integer cache, but compare with
     * equals or unbox to stay correct.
     */
    Integer ACTIVITY_SEARCH = 2;
    Integer ACTIVITY_STORE = 5;

    // look Activity_store
    Integer NEW_ITEM_BUTTON_M = ACTIVITY_STORE;
    /**
     * NEW_ITEM_BUTTON_M equals ACTIVITY_STORE, 5, and the others count up from it: EDIT_1 is 6,
     * EDIT_2 is 7, EDIT_3 is 8, FLAG is 9. A new activity code from 5 to 9 would clash with these.
     */
    Integer NEW_ITEM_EDIT_1 = ACTIVITY_STORE + 1;
    Integer NEW_ITEM_EDIT_2 = ACTIVITY_STORE + 2;
    Integer NEW_ITEM_EDIT_3 = ACTIVITY_STORE + 3;
    Integer NEW_ITEM_FLAG = ACTIVITY_STORE + 4;

    // business type
    String BUSINESS_TYPE_RECEIVE = "1";
    /**
     * Business types are numeric text, not numbers, so compare them with equals.
     */
    String BUSINESS_TYPE_PRINT = "2";
    String BUSINESS_TYPE_CHECK = "3";
    String BUSINESS_TYPE_STOCK = "4";
    String BUSINESS_TYPE_LOSS = "5";
    String BUSINESS_TYPE_ORDER = "7";
    String BUSINESS_TYPE_RTN_PACK = "8";

    // bill type
    String BILL_TYPE_OUT = "Out";
    /**
     * Bill types mix letters and digits as text: BILL_TYPE_OUT is Out while the order ones are 71
     * and 72.
     */
    String BILL_TYPE_ORDER_RTN = "71";
    String BILL_TYPE_ORDER_REPLENISH = "72";
}
