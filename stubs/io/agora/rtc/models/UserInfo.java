// Stand-in for the Agora RTC 3.x user info type: not the real SDK (the native media engine cannot run here).
package io.agora.rtc.models;

public class UserInfo {
}
