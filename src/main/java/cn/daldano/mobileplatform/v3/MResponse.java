package cn.daldano.mobileplatform.v3;

import java.io.Serializable;

/** The envelope of the portal's answers (login, user info, menus, colleagues): result "SUCCESS"/"FAIL" and the data. */
public class MResponse<T> implements Serializable {
    public String result;
    public String returnTag;
    public T returnObject;
}
