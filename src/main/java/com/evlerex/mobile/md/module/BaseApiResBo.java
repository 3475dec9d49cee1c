package com.evlerex.mobile.md.module;

/**
 * 统一结果集
 */
public class BaseApiResBo {

}
