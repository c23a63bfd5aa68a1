/*
 * A connection task whose only work, when executed, is setting the held target's step to 1.
 */
package unnamed;

final class ConnectStepTask extends ConnectionTask {
    private ConnectingHolder target;

    ConnectStepTask(ConnectingHolder holder, ConnectionState callbacks) {
        super(callbacks);
        target = holder;
    }

    @Override
    public void execute() {
        target.setStep(1);
    }
}
