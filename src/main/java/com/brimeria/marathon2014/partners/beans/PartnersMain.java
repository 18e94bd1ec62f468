/*
 * Groups a sponsor list and a partner list. Both start as empty lists, so the getters return
 * non-null values until a setter swaps in another list. The setters store the given list as-is,
 * without copying it.
 */
package com.brimeria.marathon2014.partners.beans;

import java.util.ArrayList;

public class PartnersMain {
    private ArrayList<SponsorList> sponsorList;
    private ArrayList<PartnerList> partnerList;

    public PartnersMain() {
        this.sponsorList = new ArrayList<SponsorList>();
        this.partnerList = new ArrayList<PartnerList>();
    }

    public ArrayList<PartnerList> getPartnerList() {
        return partnerList;
    }

    public ArrayList<SponsorList> getSponsorList() {
        return sponsorList;
    }

    public void setPartnerList(ArrayList<PartnerList> partnerList) {
        this.partnerList = partnerList;
    }

    public void setSponsorList(ArrayList<SponsorList> sponsorList) {
        this.sponsorList = sponsorList;
    }
}
