// Starts the server stand-ins (StandIns) when the test run starts, before any test class loads the
// app's Constants, which read the stand-ins' addresses once per class loader. Surefire registers it
// (configuration/properties: listener = standin.StandInsListener).
package standin

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class StandInsListener : RunListener() {
    override fun testRunStarted(description: Description?) = StandIns.start()
}
