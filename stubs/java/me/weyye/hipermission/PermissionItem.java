// Stand-in for HiPermission's PermissionItem: a small working replacement with the members this app calls.
package me.weyye.hipermission;

/** One permission to ask for, with the name and icon that describe it to the user. */
public class PermissionItem {

    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.Permission = permission;
        this.PermissionName = permissionName;
        this.PermissionIconRes = permissionIconRes;
    }
}
