package pelvivo.videotoringtonemaker.tomp3.model;

/**
 * The file being cut and the slice chosen on it, in milliseconds.
 */
public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;
    private String messageText;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Negative when stop is before start, so check isValid first. Example: start 2000, stop 5000
     * gives 3000.
     */
    public int getDuration() {
        return stop - start;
    }

    /**
     * A slice can be cut only when it ends after it starts.
     */
    public boolean isValid() {
        // Equal ends make a zero-length slice, which is refused.
        return stop > start;
    }
}
