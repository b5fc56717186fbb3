package com.quararex.woa;

public final class SecurityConfig {
    private static String rsaPublicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKbvFymmp9d+5IcfoNBUy62tQ8mjJNzn2qGEJ5EblgG26OJfLgvpCccI/N45BGNoidbob5JrU8yJZc28dAe7d6UCAwEAAQ==";
    private static String publicKeyVersion = "1.0.0";

    public static String getVersion() {
        return publicKeyVersion;
    }
    
    public static void setPublicKeyAndVersion(String publicKey, String version){
    	rsaPublicKey = publicKey;
    	publicKeyVersion = version;
    }
}
