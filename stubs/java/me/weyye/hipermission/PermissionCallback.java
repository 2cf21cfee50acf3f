// Stand-in for HiPermission's PermissionCallback: a small working replacement with the members this
// app calls.
package me.weyye.hipermission;

/** Outcome of a permission request. */
public interface PermissionCallback {
    /** The request ended without every permission granted. */
    void onClose();

    /** Every permission is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
