package editMode;

/**
 * One row of a frame list: its type ("MENU", "AD", "BUTTON_TYPE" ...), its data (a resource id,
 * a file path, a native ad ...) and a key string.
 */
public class FrameItem {
    private String type;
    private Object data;
    private String key;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
