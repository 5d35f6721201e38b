// Stand-in for XXPermissions 6.x (com.hjq.permissions), not served: only the members this app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** all: 是否全部授予 */
    void hasPermission(List<String> granted, boolean all);

    /** never: 是否有权限被永久拒绝 */
    void noPermission(List<String> denied, boolean never);
}
