package unnamed;

/**
 * Reply to "delete read messages" from DeleteReadMessagesScreen; DoneMessageTask does the work.
 */
class DeleteReadMessagesTask extends DoneMessageTask {

    /**
     * Only the owner type differs; any owner that is not the message list means deleting read
     * messages.
     */
    DeleteReadMessagesTask(DeleteReadMessagesScreen owner, String request) {
        super(owner, request);
    }
}
