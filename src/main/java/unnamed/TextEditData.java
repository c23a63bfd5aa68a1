/*
 * Holds one pooled text-edit record: a start and end range, text, label, hint and two flags.
 * obtain reuses a pooled instance or allocates one and overwrites all seven fields. recycle nulls
 * only the three CharSequence fields before release and leaves the ints and booleans as they were;
 * obtain sets those again on the next use.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

public final class TextEditData implements Recyclable {
    public int start;
    public int end;
    public CharSequence text;
    public boolean replaceExisting;
    public CharSequence label;
    public boolean enabled;
    public CharSequence hint;
    /**
     * Package-private, so code outside the package gets instances only through obtain.
     */
    TextEditData() {
    }
    @Override
    public void recycle() {
        this.text = null;
        this.label = null;
        this.hint = null;
        pool.release(this);
    }
    public static TextEditData obtain(int start, int end, CharSequence text,
            boolean replaceExisting, CharSequence label, boolean enabled,
            CharSequence hint) {
        TextEditData instance = (TextEditData) pool.acquire();
        if (instance == null) {
            instance = new TextEditData();
        }
        instance.start = start;
        instance.end = end;
        instance.text = text;
        instance.replaceExisting = replaceExisting;
        instance.label = label;
        instance.enabled = enabled;
        instance.hint = hint;
        return instance;
    }
    private static final ObjectPool pool = new ObjectPool(2);
}
