/*
 * Exposes the shared LiveDataBus, so observers see message events posted anywhere.
 */
package com.selretro.darenzhijia.chat.ui.chat.viewmodel

import androidx.lifecycle.ViewModel
import com.selretro.darenzhijia.chat.common.livedatas.LiveDataBus

class MessageViewModel : ViewModel() {
    val messageChange: LiveDataBus = LiveDataBus.get()
}
