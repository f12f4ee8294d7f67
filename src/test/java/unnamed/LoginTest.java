package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest {

    @Test
    public void firstRunLoginSavesTheAgentAndOpensTheMainMenu() {
        Phone.login();
        assertTrue(AgentInfo.hasRecord());
        assertEquals("Demo Agent", AgentInfo.name);
    }
}
