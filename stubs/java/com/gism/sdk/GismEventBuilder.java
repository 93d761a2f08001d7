// Stand-in for the Gism analytics SDK, which can't be had here: builders for the events GismSDK.onEvent takes.
package com.gism.sdk;

public class GismEventBuilder {

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static RoleEventBuilder onRoleEVent() {
        return new RoleEventBuilder();
    }

    public static UpgradeEventBuilder onUpgradeEvent() {
        return new UpgradeEventBuilder();
    }

    public static class RegisterEventBuilder {
        private boolean success;
        private String type;

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("register:" + type + ":" + success);
        }
    }

    public static class PayEventBuilder {
        private boolean success;
        private float amount;

        public PayEventBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("pay:" + amount + ":" + success);
        }
    }

    public static class RoleEventBuilder {

        public GismEvent build() {
            return new GismEvent("createRole");
        }
    }

    public static class UpgradeEventBuilder {
        private int level;

        public UpgradeEventBuilder level(int level) {
            this.level = level;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("upgrade:" + level);
        }
    }
}
