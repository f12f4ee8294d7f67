package unnamed;

/** Thread that runs the update checker in the background. */
class UpdateCheckThread extends Thread
{
  private final AboutForm transfer;

  UpdateCheckThread(AboutForm transfer) { this.transfer = transfer; }

  public void run()
  {
  
     // The version check blocks here instead of on the thread that started this one.
     UpdateChecker.getInstance().checkVersion(false);
      
     
  }


}
