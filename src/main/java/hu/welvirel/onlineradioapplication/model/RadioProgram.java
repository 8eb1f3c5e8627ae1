/*
 * Holds a time string and a list of program entries read by Jackson with unknown properties
 * ignored. equals and hashCode both use these two fields, so they stay consistent.
 */
package hu.welvirel.onlineradioapplication.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RadioProgram {

    private String time;
    private List<String> program;

    /**
     * Accepts any RadioProgram, subclasses included; equals calls it on the other object to keep
     * equality symmetric with subclasses that narrow it.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RadioProgram;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RadioProgram)) return false;
        RadioProgram other = (RadioProgram) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$time = getTime();
        Object other$time = other.getTime();
        // Null equals null, while a null on one side only makes the programs unequal.
        if (this$time == null ? other$time != null : !this$time.equals(other$time)) return false;
        Object this$program = getProgram();
        Object other$program = other.getProgram();
        // List equality checks elements in order, so the same entries in another order make two
        // programs unequal.
        return this$program == null ? other$program == null : this$program.equals(other$program);
    }

    public List<String> getProgram() {
        return program;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $time = getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        Object $program = getProgram();
        // List.hashCode depends on both the contents and the order of the elements, which matches
        // the equality check above. A null list adds 43 instead.
        result = result * PRIME + ($program == null ? 43 : $program.hashCode());
        return result;
    }

    public void setProgram(List<String> program) {
        this.program = program;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Null fields print as "null", and the list prints in its own toString form.
     */
    public String toString() {
        return "RadioProgram(time=" + getTime() + ", program=" + getProgram() + ")";
    }
}
