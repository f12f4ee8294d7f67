package unnamed;

/** Thread that refreshes a display manager and then resets its state. */
class UpdateThread extends Thread
{
  private final DisplayManager owner;

  UpdateThread(DisplayManager owner) { this.owner = owner; }

  public void run()
  {
    owner.refresh();

    // Reset variables to their initial values.
    //
    DisplayManager.setProgress(owner, 0);
    DisplayManager.setRunning(owner, false);
  }


}
