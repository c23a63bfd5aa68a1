/*
 * Mutable, chainable key events that are reused rather than reallocated. The static factories take
 * an instance from a shared pool of up to five, or create a new one, then set the action to PRESS
 * and stamp the time. The keyData and scores arrays must have equal lengths; arrays of length 1 to
 * 10 come from per-length pools and go back to them when replaced or recycled. After recycle() the
 * instance may be handed out again, so callers must stop using it.
 */
package unnamed;

import android.os.SystemClock;
import android.view.InputDevice;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.Recyclable;

import java.util.Arrays;
import java.util.List;

/**
 * Builder for constructing key events.
 */
public final class KeyEventBuilder implements Recyclable {

    /**
     * Capacity of the builder pool and of each per-length array pool.
     */
    private static final int POOL_SIZE = 5;

    private static final ObjectPool eventPool = new ObjectPool(POOL_SIZE);

    /**
     * Array lengths 1 through this value are pooled; a length n array uses pool slot n - 1.
     */
    private static final int MAX_ARRAY_POOL_SIZE = 10;

    /**
     * Each slot is created lazily on the first release of an array of that length; access is
     * guarded by synchronizing on this array.
     */
    private static final ObjectPool[] keyDataPools = new ObjectPool[MAX_ARRAY_POOL_SIZE];

    private static final ObjectPool[] scorePools = new ObjectPool[MAX_ARRAY_POOL_SIZE];

    // List of key data that were touched.
    public KeyData[] keyData;

    // The scores for the different key data objects.
    public float[] scores;

    public Object sourceIndicator;

    public EventType action;

    public int metaKeyMask;

    public long time;

    private int repeatCount;

    /**
     * NaN in both coordinates means no touch position was set; recycle() restores NaN.
     */
    private float touchX = Float.NaN;

    private float touchY = Float.NaN;

    /**
     * Zero means an on-screen event, which also makes isKeyboardDevice() return false.
     */
    private int deviceId;

    private KeyEventBuilder() {
        // Prevent outside initialization
    }

    public KeyEventBuilder setAction(EventType action) {
        this.action = action;
        return this;
    }

    public KeyEventBuilder setKeyDataAndScores(List keyDataList, List scoresList) {
        // The old arrays go back to their pools first, so that previously held arrays are not
        // leaked before being replaced.
        releaseArrays();
        // The obtained array is exactly the list size, so toArray fills it in place rather than
        // allocating. Lists longer than 10 get a fresh array.
        keyData = (KeyData[]) keyDataList.toArray(obtainKeyDataArray(keyDataList.size()));
        int count = scoresList.size();
        float[] newScores = obtainScoreArray(count);
        for (int i = 0; i < count; i++) {
            // Each entry is unboxed, so a null score throws NullPointerException.
            newScores[i] = (Float) scoresList.get(i);
        }
        scores = newScores;
        // Runs after both arrays are assigned. A keyData list of 3 with a scores list of 2 throws
        // IllegalArgumentException.
        validate();
        return this;
    }

    public KeyEventBuilder setSingleKeyData(KeyData keyData) {
        releaseArrays();
        KeyData[] newKeyData = obtainKeyDataArray(1);
        newKeyData[0] = keyData;
        this.keyData = newKeyData;
        float[] newScores = obtainScoreArray(1);
        // A single key always gets score 0.
        newScores[0] = 0.0F;
        scores = newScores;
        validate();
        return this;
    }

    private void validate() {
        // A null array counts as length 0, so both arrays being null passes validation.
        int keyDataSize = keyData != null ? keyData.length : 0;
        int scoresSize = scores != null ? scores.length : 0;
        if (keyDataSize != scoresSize) {
            throw new IllegalArgumentException("Invalid keyData or scores");
        }
    }

    public KeyEventBuilder setMetaKeyMask(int metaState) {
        this.metaKeyMask = metaState;
        return this;
    }

    public KeyEventBuilder setTime(long time) {
        this.time = time;
        return this;
    }

    public KeyEventBuilder setUptimeNow() {
        this.time = SystemClock.uptimeMillis();
        return this;
    }

    public KeyEventBuilder setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public KeyEventBuilder setSourceIndicator(Object sourceIndicator) {
        this.sourceIndicator = sourceIndicator;
        return this;
    }

    public KeyEventBuilder setTouchPosition(float x, float y) {
        this.touchX = x;
        this.touchY = y;
        return this;
    }

    /**
     * Sets the deviceId of the event. A deviceId of 0 indicates on-screen event,
     * non-0 deviceId indicates an event from a hardware device.
     */
    public KeyEventBuilder setDeviceId(int deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public static KeyEventBuilder obtain() {
        return acquire().setUptimeNow();
    }

    public static KeyEventBuilder obtainAtTime(long time) {
        return acquire().setTime(time);
    }

    public static KeyEventBuilder obtainWithKeyData(KeyData keyData) {
        return acquire()
                .setUptimeNow()
                .setSingleKeyData(keyData);
    }

    /**
     * The source must already hold key data and scores, since their lengths are read directly.
     * Copying into separate pooled arrays means recycling either builder leaves the other intact,
     * while the KeyData elements and sourceIndicator stay shared.
     */
    public static KeyEventBuilder copy(KeyEventBuilder src) {
        KeyEventBuilder builder = acquire();
        builder.action = src.action;

        KeyData[] srcKeyData = src.keyData;
        int count = srcKeyData.length;
        KeyData[] newKeyData = obtainKeyDataArray(count);
        System.arraycopy(srcKeyData, 0, newKeyData, 0, count);
        builder.keyData = newKeyData;

        float[] srcScores = src.scores;
        count = srcScores.length;
        float[] newScores = obtainScoreArray(count);
        System.arraycopy(srcScores, 0, newScores, 0, count);
        builder.scores = newScores;

        builder.metaKeyMask = src.metaKeyMask;
        builder.time = src.time;
        builder.repeatCount = src.repeatCount;
        builder.sourceIndicator = src.sourceIndicator;
        builder.touchX = src.touchX;
        builder.touchY = src.touchY;
        builder.deviceId = src.deviceId;
        return builder;
    }

    /**
     * An empty pool returns null, so a new instance is made. The action is reset because recycle()
     * nulls it; the other fields were already cleared by recycle().
     */
    private static KeyEventBuilder acquire() {
        KeyEventBuilder event = (KeyEventBuilder) eventPool.acquire();
        if (event == null) {
            event = new KeyEventBuilder();
        }
        event.action = EventType.PRESS;
        return event;
    }

    @Override
    public void recycle() {
        // Arrays are released before the fields are cleared and the instance is pooled, so a
        // reacquired builder starts with no arrays.
        releaseArrays();
        metaKeyMask = 0;
        time = 0;
        repeatCount = 0;
        sourceIndicator = null;
        action = null;
        touchX = Float.NaN;
        touchY = Float.NaN;
        deviceId = 0;
        eventPool.release(this);
    }

    private void releaseArrays() {
        if (this.keyData != null) {
            // Clear out the array before recycling
            Arrays.fill(this.keyData, null);
            KeyData[] kd = this.keyData;
            // Empty arrays and arrays longer than 10 are simply dropped. For example, a length-3
            // array goes to keyDataPools[2].
            if (kd.length > 0 && kd.length <= MAX_ARRAY_POOL_SIZE) {
                // Arrays are reused based on size, not number of elements.
                int poolIndex = keyData.length - 1;
                synchronized (keyDataPools) {
                    if (keyDataPools[poolIndex] == null) {
                        keyDataPools[poolIndex] = new ObjectPool(POOL_SIZE);
                    }
                    keyDataPools[poolIndex].release(kd);
                }
            }
            this.keyData = null;
        }
        if (this.scores != null) {
            float[] s = this.scores;
            if (s.length > 0 && s.length <= MAX_ARRAY_POOL_SIZE) {
                int poolIndex = scores.length - 1;
                synchronized (scorePools) {
                    if (scorePools[poolIndex] == null) {
                        scorePools[poolIndex] = new ObjectPool(POOL_SIZE);
                    }
                    scorePools[poolIndex].release(s);
                }
            }
            this.scores = null;
        }
    }

    /**
     * Empty arrays are not pooled. Pooled float arrays come back with old values, so callers overwrite
     * every slot.
     */
    private static KeyData[] obtainKeyDataArray(int size) {
        // For size 4, the method looks in keyDataPools[3]; if that slot is missing or empty, it
        // allocates. Size 0 bypasses the pools entirely.
        KeyData[] ret = null;
        if (size == 0 || size > MAX_ARRAY_POOL_SIZE) {
            return new KeyData[size];
        }
        int poolIndex = size - 1;
        synchronized (keyDataPools) {
            ObjectPool pool = keyDataPools[poolIndex];
            if (pool != null) {
                ret = (KeyData[]) pool.acquire();
            }
        }
        if (ret == null) {
            ret = new KeyData[size];
        }
        return ret;
    }

    /**
     * Uses the same slot scheme as obtainKeyDataArray, but the returned array may contain old
     * scores.
     */
    private static float[] obtainScoreArray(int size) {
        float[] ret = null;
        if (size == 0 || size > MAX_ARRAY_POOL_SIZE) {
            return new float[size];
        }
        int poolIndex = size - 1;
        synchronized (scorePools) {
            ObjectPool pool = scorePools[poolIndex];
            if (pool != null) {
                ret = (float[]) pool.acquire();
            }
        }
        if (ret == null) {
            ret = new float[size];
        }
        return ret;
    }

    public boolean isKeyboardDevice() {
        if (deviceId != 0) {
            InputDevice device = InputDevice.getDevice(deviceId);
            // Returns true only if the device still exists and reports an alphabetic keyboard; a
            // device id that no longer resolves gives false.
            return (device != null) && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
        }
        return false;
    }

    @Override
    public String toString() {
        // Outside debug builds, only the default Object identity string is printed.
        if (!DebugFlags.DEBUG) {
            return super.toString();
        }

        ToStringBuilder builder = ToStringHelper.forClass(this.getClass())
                .add("action", action)
                .add("metaKeyMask", String.format("0x%08x", metaKeyMask))
                .add("time", time)
                .add("repeatCount", repeatCount)
                .add("sourceIndicator", sourceIndicator)
                .add("x", touchX)
                .add("y", touchY)
                .add("deviceId", deviceId);

        if (keyData != null) {
            // The loop runs over scores but indexes keyData, relying on validate() having kept the
            // two lengths equal.
            for (int i = 0; i < scores.length; i++) {
                builder.add("keyData[" + i + "]", keyData[i])
                        .add("score[" + i + "]", scores[i]);
            }
        }

        return builder.toString();
    }
}
