package unnamed;

/**
 * Target of {@link ConnectStepTask}: something that moves through numbered connection steps.
 */
interface ConnectingHolder {
  void setStep(int step);
}
