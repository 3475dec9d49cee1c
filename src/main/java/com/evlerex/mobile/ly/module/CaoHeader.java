package com.evlerex.mobile.ly.module;

/**
 * Header part of the store list answer (CaoStoreList.header); no caller reads any of its fields.
 */
public class CaoHeader {
}
