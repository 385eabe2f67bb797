package pelvivo.videotoringtonemaker.tomp3.model;

/**
 * One conversion of videoEditorActivity: the video, the MP3 to write, and the slice's start and
 * length as ffmpeg takes them.
 */
public class model_EditingData {
    private String filePath;
    private String outputPath;
    /**
     * Start and length stay strings as the caller built them; nothing here parses or checks them.
     */
    private String startTime;
    private String duration;

    public model_EditingData(String filePath, String outputPath, String startTime, String duration) {
        this.filePath = filePath;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }
}
