package extension;

/**
 * What a chat screen may hand its message list beyond the standard rows (EaseChatFragment's
 * ChatActionListener supplies it); the private chat adds nothing.
 */
public interface ChatExtension {
}
