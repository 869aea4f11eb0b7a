// Stand-in for BotLib's MenuItem (not served by any registry): a suggested reply; the stand-in service makes none.
package com.paradigm.botlib

class MenuItem
