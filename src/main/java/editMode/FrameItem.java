/*
 * Holds a frame-list row in four fields (type, label, data and key). Many alias accessors each
 * read or write one of these fields, so screens can use whichever name suits them.
 */
package editMode;

/**
 * One row of a frame list: its type ("MENU", "AD", "BUTTON_TYPE" ...), its lock or status label
 * ("free", "New", "Download", "Unlock", null), its data (a resource id, a file path, a native
 * ad ...) and a key string. The screens call these four under other names; each such name below
 * reaches one of the four fields.
 */
public class FrameItem {
    private String type;
    private String label;
    private Object data;
    private String key;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    // label: the badge or lock state ("free", "New", "Download", "Unlock", a remote entry's state)
    public void setBadge(String badge) { setLabel(badge); }
    /**
     * The label aliases all share one field, so a later call overwrites an earlier one:
     * setBadge("New") followed by setStatus("free") leaves "free".
     */
    public void setStatus(String status) { setLabel(status); }
    public void setCategory(String category) { setLabel(category); }
    public void setPrice(String price) { setLabel(price); }
    public void setTag(String tag) { setLabel(tag); }
    public void setPreview(String preview) { setLabel(preview); }
    public void setRemotePath(String remotePath) { setLabel(remotePath); }

    // data: what the row shows (resource id, file path or link, native ad)
    public Object getContent() { return getData(); }
    /**
     * Every data alias reaches the same Object, so getImage returns whatever setResourceId,
     * setImagePath or setNativeAd stored last. Callers have to check its runtime type, such as
     * Integer for a resource id.
     */
    public void setContent(Object content) { setData(content); }
    public Object getValue() { return getData(); }
    public void setValue(Object value) { setData(value); }
    public Object getImage() { return getData(); }
    public void setImage(Object image) { setData(image); }
    public Object getSource() { return getData(); }
    public void setSource(Object source) { setData(source); }
    public Object getPath() { return getData(); }
    public void setPath(Object path) { setData(path); }
    public Object getName() { return getData(); }
    /**
     * setName takes only a String, while getName returns the shared Object, which may hold any
     * other data value.
     */
    public void setName(String name) { setData(name); }
    public Object getUrl() { return getData(); }
    public Object getFile() { return getData(); }
    public void setResource(Object resource) { setData(resource); }
    public void setResourceId(Integer resourceId) { setData(resourceId); }
    public void setImagePath(String imagePath) { setData(imagePath); }
    public void setFrame(Object frame) { setData(frame); }
    public void setNativeAd(Object nativeAd) { setData(nativeAd); }

    // key: a second string of the row (the mask file beside a frame, a title)
    public void setTitle(String title) { setKey(title); }
    /**
     * getLocalPath, setLocalPath and setTitle reach the same key, so a row cannot keep both a
     * title and a local path.
     */
    public String getLocalPath() { return getKey(); }
    public void setLocalPath(String localPath) { setKey(localPath); }
}
