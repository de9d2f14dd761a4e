package com.selretro.darenzhijia.utils

object Utils {
    /**
     * Wraps an HTML fragment into a page that fits the screen width, images included.
     */
    @JvmStatic
    fun getHtmlData(bodyHTML: String): String {
        val head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>"
        return "<html>$head<body>$bodyHTML</body></html>"
    }
}
