package unnamed;

/** Thread that runs the update checker in the background. */
class UpdateCheckThread extends Thread
{
  private final AboutForm form;

  UpdateCheckThread(AboutForm form) { this.form = form; }

  /**
   * Each thread calls the shared UpdateChecker instance once, then ends.
   */
  public void run()
  {
  
     // The version check blocks here instead of on the thread that started this one.
     UpdateChecker.getInstance().checkVersion(false);
      
     
  }


}
