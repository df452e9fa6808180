package scope

import app.permission.PermissionBuilder

/**
 * Handed to the rationale and denial callbacks of a permission request: the request they act on.
 */
class RationaleScope(val permissionBuilder: PermissionBuilder)
