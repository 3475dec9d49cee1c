// Stand-in for OkGo 3.x (com.lzy.okgo.model.Progress): the app names the type only.
package com.lzy.okgo.model;

public class Progress {
}
