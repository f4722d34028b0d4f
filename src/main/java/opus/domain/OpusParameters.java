/*
 * Carries the user, enterprise code and key-file path, all set once in the constructor with no
 * setters. OpusBasicController reads the key-file path from it.
 */
package opus.domain;

public class OpusParameters {

    private String user;
    private String enterprise;
    private String keyFile;

    public OpusParameters(String user, String enterprise, String keyFile) {
        this.user = user;
        this.enterprise = enterprise;
        this.keyFile = keyFile;
    }

    public String getUser() {
        return user;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public String getKeyFile() {
        return keyFile;
    }

}
