package com.evlerex.mobile.common.api.base;

/**
 * The md API client: the base URL of the chosen store's ISCS and the token its calls carry. MdMainActivity
 * points it at the store on every resume.
 */
public class BaseApiClient {
    private static final BaseApiClient INSTANCE = new BaseApiClient();

    private String baseUrl;
    private String token;

    private BaseApiClient() {
    }

    public static BaseApiClient getInstance() {
        return INSTANCE;
    }

    /** baseUrl ends with "/". */
    public void init(String baseUrl, String token) {
        this.baseUrl = baseUrl;
        this.token = token;
    }
}
