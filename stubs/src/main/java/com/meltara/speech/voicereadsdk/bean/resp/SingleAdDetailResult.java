// Stand-in for the voice-read ad SDK (com.meltara.speech): one ad's details.
package com.meltara.speech.voicereadsdk.bean.resp;

public class SingleAdDetailResult {
    public String adId;
    public String logId;
    public String packageName;
}
