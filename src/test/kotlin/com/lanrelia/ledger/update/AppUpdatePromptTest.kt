/*
 * Checks that a forced update is shown at start-up with no way to put it off. A local HttpServer
 * serves an update description, and ledger.update.url points at it before the activity is
 * launched.
 */
package com.lanrelia.ledger.update

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.espresso.Espresso
import com.lanrelia.ledger.MainActivity
import com.lanrelia.ledger.SignedInApp
import com.sun.net.httpserver.HttpServer
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppUpdatePromptTest {
    // A forced update served on this machine before the app starts and checks for updates.
    private val updateServer = object : ExternalResource() {
        // Port 0 lets the system pick a free port, and the real port is read back from
        // server.address when the URL is built.
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        private val previousUrl = System.getProperty("ledger.update.url")

        override fun before() {
            // This answer has versionCode 2 with forceUpdate true. AppUpdateTest shows that 2
            // counts as newer and 1 as up to date.
            val body = """{"versionCode":2,"versionName":"1.1","apkUrl":"http://127.0.0.1/a.apk","forceUpdate":true}""".toByteArray()
            server.createContext("/update.json") { exchange ->
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
            System.setProperty("ledger.update.url", "http://127.0.0.1:${server.address.port}/update.json")
        }

        override fun after() {
            server.stop(0)
            System.setProperty("ledger.update.url", previousUrl)
        }
    }

    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Rules start outermost first, so the server and property are ready before rule launches
     * MainActivity. They are torn down in reverse order.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(updateServer).around(SignedInApp()).around(rule)

    @Test
    fun forcedUpdateIsOfferedAtStartAndCannotBeDismissed() {
        // Polls the semantics tree for up to 20 seconds, because the update check finishes some
        // time after launch.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Update Now")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Later").assertDoesNotExist()
        // The unconditional press does not throw if back would leave the app. The prompt must
        // still be there afterwards.
        Espresso.pressBackUnconditionally()
        rule.onNodeWithText("Update Now").assertExists()
    }
}
