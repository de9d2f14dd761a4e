// Stand-in for the IM SDK (com.hyphenate): client options (the in-process service needs none).
package com.hyphenate.chat;

public class EMOptions {
}
