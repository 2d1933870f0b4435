/*
 * Gson model of one backend service entry, giving its service name from "svc", its environment
 * from "env" and a set of named endpoint paths. Callers take a service from ServicesConfig, then
 * getEndpoint, and then the getter for the path they need. Any of these steps can yield null when
 * the matching key is missing from the configuration.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

public class ServicesEndpoint {
    @SerializedName("svc")
    String service;

    @SerializedName("env")
    String environment;

    /**
     * Null when the "endpoint" object is absent, so calls chained onto getEndpoint need a guard.
     */
    @SerializedName("endpoint")
    EndpointList endpoint;

    public String getService() {
        return service;
    }

    public String getEnvironment() {
        return environment;
    }

    public EndpointList getEndpoint() {
        return endpoint;
    }

    /**
     * A non-static inner class that holds one string per named operation, such as refresh_jwt,
     * authenticate_user, email_pin or verify_pin. Services populate only the keys that apply to
     * them, so each string is null unless its key is present. The values are returned exactly as
     * they were parsed, without any prefix or domain being added.
     */
    public class EndpointList {
        @SerializedName("ask_question")
        String askQuestion;

        @SerializedName("receipt_log")
        String receiptLog;

        @SerializedName("refresh_jwt")
        String refreshJwt;

        @SerializedName("authenticate_user")
        String authenticateUser;

        @SerializedName("create_update_user")
        String createUpdateUser;

        @SerializedName("register_user")
        String registerUser;

        @SerializedName("update_password")
        String updatePassword;

        @SerializedName("single_pub")
        String singlePub;

        @SerializedName("profile")
        String profile;

        @SerializedName("check_boom")
        String checkBoom;

        @SerializedName("email_pin")
        String emailPin;

        @SerializedName("check_email")
        String checkEmail;

        @SerializedName("verify_pin")
        String verifyPin;

        @SerializedName("create_update_subscription")
        String createUpdateSubscription;

        public String getAskQuestion() {
            return askQuestion;
        }

        public String getReceiptLog() {
            return receiptLog;
        }

        public String getRefreshJwt() {
            return refreshJwt;
        }

        public String getAuthenticateUser() {
            return authenticateUser;
        }

        public String getCreateUpdateUser() {
            return createUpdateUser;
        }

        public String getRegisterUser() {
            return registerUser;
        }

        public String getUpdatePassword() {
            return updatePassword;
        }

        public String getSinglePub() {
            return singlePub;
        }

        public String getProfile() {
            return profile;
        }

        public String getCheckBoom() {
            return checkBoom;
        }

        public String getEmailPin() {
            return emailPin;
        }

        public String getCheckEmail() {
            return checkEmail;
        }

        public String getVerifyPin() {
            return verifyPin;
        }

        public String getCreateUpdateSubscription() {
            return createUpdateSubscription;
        }
    }
}
