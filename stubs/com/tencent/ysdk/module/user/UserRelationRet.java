// Stand-in for Tencent's YSDK (sign-in and billing, not served here): only what UnionYSDK calls.
package com.tencent.ysdk.module.user;

import java.util.List;

public class UserRelationRet {
    public List<String> persons;
}
