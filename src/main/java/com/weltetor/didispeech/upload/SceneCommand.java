package com.weltetor.didispeech.upload;

/**
 * The wake-up scene and the command word recognised in it, carried with each uploaded recording.
 */
public class SceneCommand {
    public String mId;
    public String mCommand;
    public String mCountry;
    public String mPid;

    public SceneCommand(String id, String command, String country, String pid) {
        mId = id;
        mCommand = command;
        mCountry = country;
        mPid = pid;
    }
}
