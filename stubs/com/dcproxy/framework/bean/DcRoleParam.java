// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// a role the game reports.
package com.dcproxy.framework.bean;

public class DcRoleParam {
    private final String roleId, serverId, roleName;
    private final int roleLevel;

    public DcRoleParam(String roleId, String serverId, int roleLevel, String roleName) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }
}
