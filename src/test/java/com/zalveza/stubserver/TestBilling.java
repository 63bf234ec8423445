package com.zalveza.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

/** Test code only: gives a stand-in backend user a plan (the stand-in itself never grants one). */
public final class TestBilling {
    private TestBilling() {
    }

    public static void setSubscription(String email, String status, String expiration) {
        ObjectNode u = StubServer.userByEmail(email);
        if (u != null) u.put("subscription_status", status).put("subscription_expiration", expiration);
    }
}
