package com.lanrelia.ledger

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun everyREntryResolvesToTheResourceOfItsName() {
        val resources = ApplicationProvider.getApplicationContext<Context>().resources
        R::class.java.classes.forEach { type ->
            type.fields.forEach { field ->
                val id = field.getInt(null)
                val name = field.name.let { if (type.simpleName == "style") it.replace('_', '.') else it }
                assertEquals("${type.simpleName}/${field.name}", "${type.simpleName}/$name",
                    "${resources.getResourceTypeName(id)}/${resources.getResourceEntryName(id)}")
            }
        }
    }
}
