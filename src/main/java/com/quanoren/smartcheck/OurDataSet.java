package com.quanoren.smartcheck;

/**
 * Gson body for the occupant, department, gate man and escalation logins. Gson maps fields by
 * name, so username and password are the JSON keys, as the admin login sends them.
 */
public class OurDataSet {
    String username;
    String password;

    public OurDataSet(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
