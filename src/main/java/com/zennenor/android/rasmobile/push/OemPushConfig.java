/*
 * Maps an OemId to the push settings a device registers with: a package name, a server host and a
 * port. PushConfig holds one OemId and resolves each getter through a static lookup on every call,
 * so nothing is cached and IDs without a case yield empty strings. CustomPushConfig adds a
 * settable server override on top and falls back to the per-OEM address while that override is
 * empty.
 */
package com.zennenor.android.rasmobile.push;

import app.core.OemId;

public final class OemPushConfig {

    public static class PushConfig {

        /**
         * Gives the package name sent with the device token; any OemId without a case, including
         * OEM_ID_TYPE1, gets an empty string, and a null OemId throws NullPointerException at the
         * switch.
         */
        private static String lookupPackageName(OemId oemId) {
            switch (oemId) {
                case OEM_ID_IDIS: return "org.example.app01";
                case OEM_ID_IDIS_KOREA: return "org.example.app02";
                case OEM_ID_SECURIX: return "org.example.app03";
                case OEM_ID_REVO: return "org.example.app04";
                case OEM_ID_SYSCOM: return "org.example.app05";
                case OEM_ID_S1: return "org.example.app06";
                case OEM_ID_KT: return "org.example.app07";
                case OEM_ID_HDPRO: return "org.example.app08";
                case OEM_ID_PACOM: return "org.example.app09";
                case OEM_ID_COSTAR: return "org.example.app10";
                case OEM_ID_SCSKT: return "org.example.app11";
                case OEM_ID_SKYREX: return "org.example.app12";
                case OEM_ID_GLNT_A: return "org.example.app13";
                case OEM_ID_IRAS_KOREA: return "org.example.app14";
                default: return "";
            }
        }

        /**
         * Several IDs share one host, and one entry is an IPv4 literal rather than a hostname, so
         * the value is passed on as-is in either form; unmapped IDs get an empty string.
         */
        private static String lookupServerAddress(OemId oemId) {
            switch (oemId) {
                case OEM_ID_IDIS: return "server-a.example";
                case OEM_ID_IDIS_KOREA: return "server-b.example";
                case OEM_ID_SECURIX: return "server-c.example";
                case OEM_ID_REVO: return "server-d.example";
                case OEM_ID_SYSCOM: return "203.0.113.25";
                case OEM_ID_S1: return "server-e.example";
                case OEM_ID_KT: return "server-f.example";
                case OEM_ID_HDPRO: return "server-g.example";
                case OEM_ID_PACOM: return "server-h.example";
                case OEM_ID_COSTAR: return "server-i.example";
                case OEM_ID_SCSKT:
                case OEM_ID_SKYREX:
                    return "server-b.example";
                case OEM_ID_GLNT_A: return "server-j.example";
                case OEM_ID_IRAS_KOREA: return "server-b.example";
                default: return "";
            }
        }

        // every OEM uses the same management port
        private static int lookupPort(OemId oemId) {
            return 8211;
        }

        /**
         * The only constructor always overwrites this initial value, so it is never what the
         * getters see.
         */
        private OemId oemId = OemId.OEM_ID_TYPE1;

        public PushConfig(OemId oemId) {
            this.oemId = oemId;
        }

        /**
         * Each getter reads through getOemId, so all three values always come from the same ID.
         */
        public String getPackageName() {
            return lookupPackageName(getOemId());
        }

        public OemId getOemId() {
            return oemId;
        }

        public String getServerAddress() {
            return lookupServerAddress(getOemId());
        }

        public int getPort() {
            return lookupPort(getOemId());
        }
    }

    public static class CustomPushConfig extends PushConfig {
        private String customServer = "";

        public CustomPushConfig(OemId oemId) {
            super(oemId);
        }

        @Override
        public String getServerAddress() {
            // An empty override means none is set, so calling setCustomServer with an empty string
            // clears it and restores the per-OEM address.
            if(customServer.isEmpty()) {
                return super.getServerAddress();
            }
            return customServer;
        }

        /**
         * Takes effect on the next getServerAddress call; the value must not be null, since
         * isEmpty is called on it there.
         */
        public void setCustomServer(String customServer) {
            this.customServer = customServer;
        }
    }
}
