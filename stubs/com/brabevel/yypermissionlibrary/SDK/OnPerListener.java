// Stand-in for the outside permission library's callback: the answer of a permission request
// made through YYPerUtils (true when the permission is held).
package com.brabevel.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean success, String msg);
}
