/*
 * Holds the settings for one recording upload as private fields behind getters and setters, with
 * no checks or logic of its own. Each field starts at null or 0. Result has a getter but no setter
 * in this class, so nothing here changes it from 0.
 */
package com.weltetor.didispeech.upload;

/**
 * One recording waiting for upload. encryption: 1 = the file is encrypted before upload, any
 * other value = uploaded as it is.
 */
public class FileModel {
    private String filePath;
    /**
     * Kept apart from filePath, so the recording's own path stays recorded alongside whatever path
     * is set here for its encrypted copy.
     */
    private String encryptFilePath;
    private String country;
    private String command;
    private String sceneId;
    private int encryption;
    private String reserve;
    private String pid;
    private int uploadType;
    private int result;

    public String getFilePath() { return filePath; }
    /**
     * Stores the reference as given, null or empty included, with no check that the file exists.
     */
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getEncryptFilePath() { return encryptFilePath; }
    public void setEncryptFilePath(String encryptFilePath) { this.encryptFilePath = encryptFilePath; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public String getSceneId() { return sceneId; }
    public void setSceneId(String sceneId) { this.sceneId = sceneId; }
    public int getEncryption() { return encryption; }
    public void setEncryption(int encryption) { this.encryption = encryption; }
    public String getReserve() { return reserve; }
    public void setReserve(String reserve) { this.reserve = reserve; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public int getUploadType() { return uploadType; }
    public void setUploadType(int uploadType) { this.uploadType = uploadType; }
    /**
     * On a freshly built object this returns 0, the int default, because nothing in this class
     * assigns result.
     */
    public int getResult() { return result; }
}
