package unnamed;

import android.util.SparseArray;

/**
 * Stores orders of message-processors. Should be immutable.
 */
public final class MessageOrders {

    /**
     * A shared instance with no ordering.
     */
    public static final MessageOrders EMPTY = new MessageOrders(new SparseArray(0));

    /**
     * <p>The SparseArray of orders. Key is the ordinal of a message type, and
     * value is the id array of processors in the order-list.</p>
     */
    public final SparseArray orders;

    MessageOrders(SparseArray orders) {
        Preconditions.checkNotNull(orders);
        // Keeps the passed array itself rather than a copy; buildOrders drops its own reference,
        // so later parsing cannot change a built instance.
        this.orders = orders;
    }
}
