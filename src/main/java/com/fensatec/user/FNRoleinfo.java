package com.fensatec.user;

/**
 * The game's role in the zone it plays in.
 */
public class FNRoleinfo {
    public int ZoneId;
    public int RoleId;
    public int Level;
    public String Name;
    public boolean IsGs;

    public FNRoleinfo(int zoneId, int roleId, int level, String name, boolean isGs) {
        ZoneId = zoneId;
        RoleId = roleId;
        Level = level;
        Name = name;
        IsGs = isGs;
    }
}
