/*
 * MIDlet entry point. The first startApp initializes the navigator and reads the language setting.
 * It then loads the warning image and the matching string table, and picks the first screen from
 * the stored user profile. A startApp after pauseApp only calls resumeMIDlet, which is empty.
 * exitMIDlet ends the app through destroyApp and notifyDestroyed.
 */
package zaldania.app.graphic;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AgentInfo;
import unnamed.HttpPoster;
import unnamed.LoginScreen;
import unnamed.MainMenu;
import unnamed.PasswordScreen;
import unnamed.RenderFacade;
import unnamed.ScreenNavigator;
import unnamed.AppSettings;
import unnamed.StringTable;

public class GTerm extends MIDlet
{
  private boolean midletPaused = false;
  public static int langId=0;
  private HttpPoster conn;

  private void initialize()
  {
    try
    {
        ScreenNavigator.init(this);
        langId = AppSettings.language;
        RenderFacade.setVisible(false);
        
        try
        {
          // If the image fails to load, the error is only printed, so the string table still
          // loads.
          RenderFacade
            .setImage(Image.createImage("/warning.png"));
        }
        catch(IOException e)
        {
          e.printStackTrace();
        }
        // Language 0 loads /ru_RU.loc and 1 loads /tj_TJ.loc. Any other value loads no table.
        switch(langId)
        {
          case 0:
          StringTable.load("/ru_RU.loc");
          break;
          case 1:
          StringTable.load("/tj_TJ.loc");
          break;
        }
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
  }

  public void startMIDlet()
  {
    ScreenNavigator.clearScreens();
    String str = System.getProperty("microedition.profiles");
    str = System.getProperty("microedition.configuration");
    // With no stored user record the app shows LoginScreen. With a record, a non-empty access code
    // opens PasswordScreen, otherwise MainMenu.
    if (!AgentInfo.hasRecord())
    {
        ScreenNavigator.pushScreen(new LoginScreen());
    }
    else
    {
        // accessCode comes from the store, read when AgentInfo was first loaded. PasswordScreen is
        // shown through the display manager, not pushed onto the navigator.
        if (AgentInfo.accessCode.length()!=0)
          ScreenNavigator.getDisplayManager().show(new PasswordScreen());
        else
          ScreenNavigator.pushScreen(new MainMenu());
    }
  }

  public void resumeMIDlet() { }

  public void exitMIDlet()
  {
    // destroyApp does nothing here. notifyDestroyed then tells the platform the MIDlet has ended.
    destroyApp(true);
    notifyDestroyed();
  }

  public void startApp()
  {
    if (midletPaused)
      resumeMIDlet();
    else
    {
      initialize();
      startMIDlet();
    }
    // Cleared on both paths so that the next pause is recorded again.
    midletPaused = false;
  }

  public void pauseApp()
  {
    midletPaused = true;
  }

  public void destroyApp(boolean unconditional)
  {
  }

  
}
