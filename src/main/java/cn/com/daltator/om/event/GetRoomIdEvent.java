/*
 * Pairs a room id with a live code, both public and set by the constructor.
 */
package cn.com.daltator.om.event;

public class GetRoomIdEvent {

    public String roomId;

    public String liveCode;

    public GetRoomIdEvent(String roomId, String liveCode){
        this.roomId = roomId;
        this.liveCode = liveCode;
    }
}
