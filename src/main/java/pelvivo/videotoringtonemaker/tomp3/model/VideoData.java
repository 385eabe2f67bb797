/*
 * Plain holder for one video's name, content Uri, file path, duration text and SD path, declared
 * Serializable for Java serialization.
 */
package pelvivo.videotoringtonemaker.tomp3.model;

import android.net.Uri;

import java.io.Serializable;

public class VideoData implements Serializable {

    public String videoPath;
    public String videoSDPath;
    public Uri VideoUri;
    /**
     * Neither constructor sets this, so it stays 0 unless assigned directly.
     */
    public long videoId;
    public String videoName;
    public String Duration;

    public VideoData(String videoName,Uri VideoUri,String videoPath,String Duration,String videoSDPath) {
        this.videoName=videoName;
        this.VideoUri=VideoUri;
        this.videoPath=videoPath;
        this.Duration=Duration;
        this.videoSDPath=videoSDPath;
    }
    /**
     * Duration and videoSDPath stay null with this constructor.
     */
    public VideoData(String videoName,Uri VideoUri,String videoPath) {
        this.videoName=videoName;
        this.VideoUri=VideoUri;
        this.videoPath=videoPath;
    }
}
