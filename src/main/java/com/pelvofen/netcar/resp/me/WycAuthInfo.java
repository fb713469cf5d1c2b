/*
 * Holds one qualification-certification record as a mutable bean. It covers identity,
 * driver-license and vehicle-license fields, picture references, transport and network-car permit
 * fields, state fields and contract fields, almost all as Strings, with two Integers and two
 * String lists. Apart from the commercialType default, the class itself changes fields only in its
 * setters, and nothing here parses, converts or validates a value, so dates and numbers stay plain
 * text. equals, hashCode and toString read every field through the getters. equals and hashCode
 * walk the same 41 fields in the same order, so objects that compare equal always hash alike, and
 * equals asks canEqual so a subclass can narrow equality.
 */
package com.pelvofen.netcar.resp.me;

import java.util.List;

/**
 * @description :资质认证
 */
public class WycAuthInfo {
    /**
     * Starts at 1 on every new instance, so two freshly built objects already agree on this field
     * and compare equal. setCommercialType can replace it with any Integer, including null. A null
     * then adds 43 to the hash and matches only another null in equals.
     */
    private Integer commercialType=1;

    /**
     * Treated like any other field: equals does not decide on id alone. Two objects with the same
     * id but, say, different vinNo values compare unequal and will usually hash differently.
     */
    private String id;
    /**
     * Date-like values are kept as raw Strings, so every comparison in this class is textual. Two
     * strings naming the same day in different formats count as different values in equals and
     * hashCode.
     */
    private String drivingLicenseRegisterDate;
    private String drivingLicenseEngineNo;
    private String drivingLicenseVin;
    private String nationality;
    private String driverLicenseNo;
    private String driverLicenseClass;
    private String firstDriverLicenseDate;
    private String driverLicenseValidFrom;
    private String driverLicenseValidTo;
    /**
     * Each license page is a separate String, and nothing here requires a homepage and a subpage
     * to be set together. Either one can be null while the other holds a value.
     */
    private String driverLicenseHomepage;
    private String driverLicenseSubpage;
    private String drivingLicenseOwner;
    private String drivingLicenseHomepage;
    private String drivingLicenseSubpage;
    private String carFront;
    private String carAfter;
    private String idCardPositive;
    private String idCardReverse;
    /**
     * These two fields hold the List reference handed to the setter, not a copy. Adding or
     * removing elements through any other holder of that list changes this object's equals and
     * hashCode results.
     */
    private List<String> transNoPic;
    private List<String> insurPic;
    /**
     * A single String, unlike the two picture lists above it, so only one value can be stored
     * here.
     */
    private String qualificationsPic;
    private String vehicleType;
    private String vinNo;
    private String transAgency;
    private String transArea;
    private String transDateStart;
    private String networkCarIssueDate;
    private String firstNetworkCarProofDate;
    private String networkCarIssueOrganization;
    private String transDateStop;
    private String certifyDateB;
    /**
     * fixState is an Integer while checkState below is a String. equals compares both with
     * Object.equals, never with ==, so two separately boxed Integers of equal value still match.
     */
    private Integer fixState;
    private String checkState;
    private String feePrintId;
    private String certificate;
    private String registerDate;

    /**
     * These contract fields take part in equals, hashCode and toString exactly like the fields
     * above them, so leaving them null on one object and setting them on another makes the two
     * unequal.
     */
    private String contractCompany;
    private String contractOn;
    private String contractOff;

    /**
     * Returns true for any WycAuthInfo, including subclass instances. A subclass that adds fields
     * can override this to test for its own type, and because equals calls canEqual on the other
     * object, both directions of the comparison then reject the mixed pair.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof WycAuthInfo;
    }

    /**
     * Checks run in a fixed order: identity, type, the other object's canEqual, then a null-safe
     * compare of each field, returning false at the first mismatch. The field order starts with
     * fixState and commercialType rather than declaration order. The order only affects how soon a
     * mismatch is found, not the result.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WycAuthInfo)) return false;
        final WycAuthInfo other = (WycAuthInfo) o;
        // The call is made on the other object with this one as the argument. If the other is a
        // subclass whose canEqual demands its own type, then base.equals(sub) returns false,
        // matching what sub.equals(base) would return, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        // Values are read through getters rather than the fields directly, so a subclass that
        // overrides a getter changes what equals compares.
        final Object this$fixState = this.getFixState();
        final Object other$fixState = other.getFixState();
        // This null-safe pattern repeats for every field. Two nulls match, and a null against a
        // value fails. Otherwise the value's own equals decides. For example, a null fixState here
        // against 0 on the other object returns false at this check.
        if (this$fixState == null ? other$fixState != null : !this$fixState.equals(other$fixState))
            return false;
        final Object this$commercialType = this.getCommercialType();
        final Object other$commercialType = other.getCommercialType();
        // With the default of 1 on both sides this check passes. It fails once one side has been
        // set to null or to another number.
        if (this$commercialType == null ? other$commercialType != null : !this$commercialType.equals(other$commercialType))
            return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$drivingLicenseRegisterDate = this.getDrivingLicenseRegisterDate();
        final Object other$drivingLicenseRegisterDate = other.getDrivingLicenseRegisterDate();
        if (this$drivingLicenseRegisterDate == null ? other$drivingLicenseRegisterDate != null : !this$drivingLicenseRegisterDate.equals(other$drivingLicenseRegisterDate))
            return false;
        final Object this$drivingLicenseEngineNo = this.getDrivingLicenseEngineNo();
        final Object other$drivingLicenseEngineNo = other.getDrivingLicenseEngineNo();
        if (this$drivingLicenseEngineNo == null ? other$drivingLicenseEngineNo != null : !this$drivingLicenseEngineNo.equals(other$drivingLicenseEngineNo))
            return false;
        final Object this$drivingLicenseVin = this.getDrivingLicenseVin();
        final Object other$drivingLicenseVin = other.getDrivingLicenseVin();
        if (this$drivingLicenseVin == null ? other$drivingLicenseVin != null : !this$drivingLicenseVin.equals(other$drivingLicenseVin))
            return false;
        final Object this$nationality = this.getNationality();
        final Object other$nationality = other.getNationality();
        if (this$nationality == null ? other$nationality != null : !this$nationality.equals(other$nationality))
            return false;
        final Object this$driverLicenseNo = this.getDriverLicenseNo();
        final Object other$driverLicenseNo = other.getDriverLicenseNo();
        if (this$driverLicenseNo == null ? other$driverLicenseNo != null : !this$driverLicenseNo.equals(other$driverLicenseNo))
            return false;
        final Object this$driverLicenseClass = this.getDriverLicenseClass();
        final Object other$driverLicenseClass = other.getDriverLicenseClass();
        if (this$driverLicenseClass == null ? other$driverLicenseClass != null : !this$driverLicenseClass.equals(other$driverLicenseClass))
            return false;
        final Object this$firstDriverLicenseDate = this.getFirstDriverLicenseDate();
        final Object other$firstDriverLicenseDate = other.getFirstDriverLicenseDate();
        if (this$firstDriverLicenseDate == null ? other$firstDriverLicenseDate != null : !this$firstDriverLicenseDate.equals(other$firstDriverLicenseDate))
            return false;
        final Object this$driverLicenseValidFrom = this.getDriverLicenseValidFrom();
        final Object other$driverLicenseValidFrom = other.getDriverLicenseValidFrom();
        if (this$driverLicenseValidFrom == null ? other$driverLicenseValidFrom != null : !this$driverLicenseValidFrom.equals(other$driverLicenseValidFrom))
            return false;
        final Object this$driverLicenseValidTo = this.getDriverLicenseValidTo();
        final Object other$driverLicenseValidTo = other.getDriverLicenseValidTo();
        if (this$driverLicenseValidTo == null ? other$driverLicenseValidTo != null : !this$driverLicenseValidTo.equals(other$driverLicenseValidTo))
            return false;
        final Object this$driverLicenseHomepage = this.getDriverLicenseHomepage();
        final Object other$driverLicenseHomepage = other.getDriverLicenseHomepage();
        if (this$driverLicenseHomepage == null ? other$driverLicenseHomepage != null : !this$driverLicenseHomepage.equals(other$driverLicenseHomepage))
            return false;
        final Object this$driverLicenseSubpage = this.getDriverLicenseSubpage();
        final Object other$driverLicenseSubpage = other.getDriverLicenseSubpage();
        if (this$driverLicenseSubpage == null ? other$driverLicenseSubpage != null : !this$driverLicenseSubpage.equals(other$driverLicenseSubpage))
            return false;
        final Object this$drivingLicenseOwner = this.getDrivingLicenseOwner();
        final Object other$drivingLicenseOwner = other.getDrivingLicenseOwner();
        if (this$drivingLicenseOwner == null ? other$drivingLicenseOwner != null : !this$drivingLicenseOwner.equals(other$drivingLicenseOwner))
            return false;
        final Object this$drivingLicenseHomepage = this.getDrivingLicenseHomepage();
        final Object other$drivingLicenseHomepage = other.getDrivingLicenseHomepage();
        if (this$drivingLicenseHomepage == null ? other$drivingLicenseHomepage != null : !this$drivingLicenseHomepage.equals(other$drivingLicenseHomepage))
            return false;
        final Object this$drivingLicenseSubpage = this.getDrivingLicenseSubpage();
        final Object other$drivingLicenseSubpage = other.getDrivingLicenseSubpage();
        if (this$drivingLicenseSubpage == null ? other$drivingLicenseSubpage != null : !this$drivingLicenseSubpage.equals(other$drivingLicenseSubpage))
            return false;
        final Object this$carFront = this.getCarFront();
        final Object other$carFront = other.getCarFront();
        if (this$carFront == null ? other$carFront != null : !this$carFront.equals(other$carFront))
            return false;
        final Object this$carAfter = this.getCarAfter();
        final Object other$carAfter = other.getCarAfter();
        if (this$carAfter == null ? other$carAfter != null : !this$carAfter.equals(other$carAfter))
            return false;
        final Object this$idCardPositive = this.getIdCardPositive();
        final Object other$idCardPositive = other.getIdCardPositive();
        if (this$idCardPositive == null ? other$idCardPositive != null : !this$idCardPositive.equals(other$idCardPositive))
            return false;
        final Object this$idCardReverse = this.getIdCardReverse();
        final Object other$idCardReverse = other.getIdCardReverse();
        if (this$idCardReverse == null ? other$idCardReverse != null : !this$idCardReverse.equals(other$idCardReverse))
            return false;
        final Object this$transNoPic = this.getTransNoPic();
        final Object other$transNoPic = other.getTransNoPic();
        // List equality compares elements pairwise in order, so ["a","b"] against ["b","a"] fails.
        // An empty list against null also fails, because only two nulls match.
        if (this$transNoPic == null ? other$transNoPic != null : !this$transNoPic.equals(other$transNoPic))
            return false;
        final Object this$insurPic = this.getInsurPic();
        final Object other$insurPic = other.getInsurPic();
        // Same rule as transNoPic: element order matters, and an empty list is not treated as
        // equal to a missing one.
        if (this$insurPic == null ? other$insurPic != null : !this$insurPic.equals(other$insurPic))
            return false;
        final Object this$qualificationsPic = this.getQualificationsPic();
        final Object other$qualificationsPic = other.getQualificationsPic();
        if (this$qualificationsPic == null ? other$qualificationsPic != null : !this$qualificationsPic.equals(other$qualificationsPic))
            return false;
        final Object this$vehicleType = this.getVehicleType();
        final Object other$vehicleType = other.getVehicleType();
        if (this$vehicleType == null ? other$vehicleType != null : !this$vehicleType.equals(other$vehicleType))
            return false;
        final Object this$vinNo = this.getVinNo();
        final Object other$vinNo = other.getVinNo();
        // Written on one line, but it follows the same null-safe rule as every other field check.
        if (this$vinNo == null ? other$vinNo != null : !this$vinNo.equals(other$vinNo)) return false;
        final Object this$transAgency = this.getTransAgency();
        final Object other$transAgency = other.getTransAgency();
        if (this$transAgency == null ? other$transAgency != null : !this$transAgency.equals(other$transAgency))
            return false;
        final Object this$transArea = this.getTransArea();
        final Object other$transArea = other.getTransArea();
        if (this$transArea == null ? other$transArea != null : !this$transArea.equals(other$transArea))
            return false;
        final Object this$transDateStart = this.getTransDateStart();
        final Object other$transDateStart = other.getTransDateStart();
        if (this$transDateStart == null ? other$transDateStart != null : !this$transDateStart.equals(other$transDateStart))
            return false;
        final Object this$networkCarIssueDate = this.getNetworkCarIssueDate();
        final Object other$networkCarIssueDate = other.getNetworkCarIssueDate();
        if (this$networkCarIssueDate == null ? other$networkCarIssueDate != null : !this$networkCarIssueDate.equals(other$networkCarIssueDate))
            return false;
        final Object this$firstNetworkCarProofDate = this.getFirstNetworkCarProofDate();
        final Object other$firstNetworkCarProofDate = other.getFirstNetworkCarProofDate();
        if (this$firstNetworkCarProofDate == null ? other$firstNetworkCarProofDate != null : !this$firstNetworkCarProofDate.equals(other$firstNetworkCarProofDate))
            return false;
        final Object this$networkCarIssueOrganization = this.getNetworkCarIssueOrganization();
        final Object other$networkCarIssueOrganization = other.getNetworkCarIssueOrganization();
        if (this$networkCarIssueOrganization == null ? other$networkCarIssueOrganization != null : !this$networkCarIssueOrganization.equals(other$networkCarIssueOrganization))
            return false;
        final Object this$transDateStop = this.getTransDateStop();
        final Object other$transDateStop = other.getTransDateStop();
        if (this$transDateStop == null ? other$transDateStop != null : !this$transDateStop.equals(other$transDateStop))
            return false;
        final Object this$certifyDateB = this.getCertifyDateB();
        final Object other$certifyDateB = other.getCertifyDateB();
        if (this$certifyDateB == null ? other$certifyDateB != null : !this$certifyDateB.equals(other$certifyDateB))
            return false;
        final Object this$checkState = this.getCheckState();
        final Object other$checkState = other.getCheckState();
        if (this$checkState == null ? other$checkState != null : !this$checkState.equals(other$checkState))
            return false;
        final Object this$feePrintId = this.getFeePrintId();
        final Object other$feePrintId = other.getFeePrintId();
        if (this$feePrintId == null ? other$feePrintId != null : !this$feePrintId.equals(other$feePrintId))
            return false;
        final Object this$certificate = this.getCertificate();
        final Object other$certificate = other.getCertificate();
        if (this$certificate == null ? other$certificate != null : !this$certificate.equals(other$certificate))
            return false;
        final Object this$registerDate = this.getRegisterDate();
        final Object other$registerDate = other.getRegisterDate();
        if (this$registerDate == null ? other$registerDate != null : !this$registerDate.equals(other$registerDate))
            return false;
        final Object this$contractCompany = this.getContractCompany();
        final Object other$contractCompany = other.getContractCompany();
        if (this$contractCompany == null ? other$contractCompany != null : !this$contractCompany.equals(other$contractCompany))
            return false;
        final Object this$contractOn = this.getContractOn();
        final Object other$contractOn = other.getContractOn();
        if (this$contractOn == null ? other$contractOn != null : !this$contractOn.equals(other$contractOn))
            return false;
        final Object this$contractOff = this.getContractOff();
        final Object other$contractOff = other.getContractOff();
        if (this$contractOff == null ? other$contractOff != null : !this$contractOff.equals(other$contractOff))
            return false;
        // Reached only after all 41 field checks have passed, so the result is true only for a
        // full field-by-field match.
        return true;
    }

    /**
     * Like every getter in this class, this returns the stored value as is: null if the field was
     * never set, with no default or trimming.
     */
    public String getCarAfter() {
        return this.carAfter;
    }

    public String getCarFront() {
        return this.carFront;
    }

    public String getCertificate() {
        return this.certificate;
    }

    public String getCertifyDateB() {
        return this.certifyDateB;
    }

    public String getCheckState() {
        return this.checkState;
    }

    /**
     * Returns 1 unless setCommercialType was called. It is the only getter here whose unset value
     * is not null.
     */
    public Integer getCommercialType() {
        return this.commercialType;
    }

    public String getContractCompany() {
        return this.contractCompany;
    }

    public String getContractOff() {
        return this.contractOff;
    }

    public String getContractOn() {
        return this.contractOn;
    }

    public String getDriverLicenseClass() {
        return this.driverLicenseClass;
    }

    public String getDriverLicenseHomepage() {
        return this.driverLicenseHomepage;
    }

    public String getDriverLicenseNo() {
        return this.driverLicenseNo;
    }

    public String getDriverLicenseSubpage() {
        return this.driverLicenseSubpage;
    }

    public String getDriverLicenseValidFrom() {
        return this.driverLicenseValidFrom;
    }

    public String getDriverLicenseValidTo() {
        return this.driverLicenseValidTo;
    }

    public String getDrivingLicenseEngineNo() {
        return this.drivingLicenseEngineNo;
    }

    public String getDrivingLicenseHomepage() {
        return this.drivingLicenseHomepage;
    }

    public String getDrivingLicenseOwner() {
        return this.drivingLicenseOwner;
    }

    public String getDrivingLicenseRegisterDate() {
        return this.drivingLicenseRegisterDate;
    }

    public String getDrivingLicenseSubpage() {
        return this.drivingLicenseSubpage;
    }

    public String getDrivingLicenseVin() {
        return this.drivingLicenseVin;
    }

    public String getFeePrintId() {
        return this.feePrintId;
    }

    public String getFirstDriverLicenseDate() {
        return this.firstDriverLicenseDate;
    }

    public String getFirstNetworkCarProofDate() {
        return this.firstNetworkCarProofDate;
    }

    public Integer getFixState() {
        return this.fixState;
    }

    public String getId() {
        return this.id;
    }

    public String getIdCardPositive() {
        return this.idCardPositive;
    }

    public String getIdCardReverse() {
        return this.idCardReverse;
    }

    /**
     * Returns the same List object the setter stored. Changes a caller makes to it land directly
     * in this object's state and alter its hash.
     */
    public List<String> getInsurPic() {
        return this.insurPic;
    }

    public String getNationality() {
        return this.nationality;
    }

    public String getNetworkCarIssueDate() {
        return this.networkCarIssueDate;
    }

    public String getNetworkCarIssueOrganization() {
        return this.networkCarIssueOrganization;
    }

    public String getQualificationsPic() {
        return this.qualificationsPic;
    }

    public String getRegisterDate() {
        return this.registerDate;
    }

    public String getTransAgency() {
        return this.transAgency;
    }

    public String getTransArea() {
        return this.transArea;
    }

    public String getTransDateStart() {
        return this.transDateStart;
    }

    public String getTransDateStop() {
        return this.transDateStop;
    }

    /**
     * Like getInsurPic, this hands out the stored List itself, so mutating the result also mutates
     * this object.
     */
    public List<String> getTransNoPic() {
        return this.transNoPic;
    }

    public String getVehicleType() {
        return this.vehicleType;
    }

    public String getVinNo() {
        return this.vinNo;
    }

    /**
     * Builds a polynomial hash over the same fields, in the same order, that equals compares. Each
     * step multiplies the running value by 59 and adds the field's hash, or 43 for null. Because
     * it uses exactly the fields equals uses, equal objects always produce equal hashes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Worked start: result 1. A null fixState gives 1*59+43 = 102. A commercialType of 1,
        // whose hash is 1, gives 102*59+1 = 6019. Later steps overflow int and wrap silently,
        // which Java int arithmetic allows without error.
        int result = 1;
        final Object $fixState = this.getFixState();
        result = result * PRIME + ($fixState == null ? 43 : $fixState.hashCode());
        final Object $commercialType = this.getCommercialType();
        result = result * PRIME + ($commercialType == null ? 43 : $commercialType.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $drivingLicenseRegisterDate = this.getDrivingLicenseRegisterDate();
        result = result * PRIME + ($drivingLicenseRegisterDate == null ? 43 : $drivingLicenseRegisterDate.hashCode());
        final Object $drivingLicenseEngineNo = this.getDrivingLicenseEngineNo();
        result = result * PRIME + ($drivingLicenseEngineNo == null ? 43 : $drivingLicenseEngineNo.hashCode());
        final Object $drivingLicenseVin = this.getDrivingLicenseVin();
        result = result * PRIME + ($drivingLicenseVin == null ? 43 : $drivingLicenseVin.hashCode());
        final Object $nationality = this.getNationality();
        result = result * PRIME + ($nationality == null ? 43 : $nationality.hashCode());
        final Object $driverLicenseNo = this.getDriverLicenseNo();
        result = result * PRIME + ($driverLicenseNo == null ? 43 : $driverLicenseNo.hashCode());
        final Object $driverLicenseClass = this.getDriverLicenseClass();
        result = result * PRIME + ($driverLicenseClass == null ? 43 : $driverLicenseClass.hashCode());
        final Object $firstDriverLicenseDate = this.getFirstDriverLicenseDate();
        result = result * PRIME + ($firstDriverLicenseDate == null ? 43 : $firstDriverLicenseDate.hashCode());
        final Object $driverLicenseValidFrom = this.getDriverLicenseValidFrom();
        result = result * PRIME + ($driverLicenseValidFrom == null ? 43 : $driverLicenseValidFrom.hashCode());
        final Object $driverLicenseValidTo = this.getDriverLicenseValidTo();
        result = result * PRIME + ($driverLicenseValidTo == null ? 43 : $driverLicenseValidTo.hashCode());
        final Object $driverLicenseHomepage = this.getDriverLicenseHomepage();
        result = result * PRIME + ($driverLicenseHomepage == null ? 43 : $driverLicenseHomepage.hashCode());
        final Object $driverLicenseSubpage = this.getDriverLicenseSubpage();
        result = result * PRIME + ($driverLicenseSubpage == null ? 43 : $driverLicenseSubpage.hashCode());
        final Object $drivingLicenseOwner = this.getDrivingLicenseOwner();
        result = result * PRIME + ($drivingLicenseOwner == null ? 43 : $drivingLicenseOwner.hashCode());
        final Object $drivingLicenseHomepage = this.getDrivingLicenseHomepage();
        result = result * PRIME + ($drivingLicenseHomepage == null ? 43 : $drivingLicenseHomepage.hashCode());
        final Object $drivingLicenseSubpage = this.getDrivingLicenseSubpage();
        result = result * PRIME + ($drivingLicenseSubpage == null ? 43 : $drivingLicenseSubpage.hashCode());
        final Object $carFront = this.getCarFront();
        result = result * PRIME + ($carFront == null ? 43 : $carFront.hashCode());
        final Object $carAfter = this.getCarAfter();
        result = result * PRIME + ($carAfter == null ? 43 : $carAfter.hashCode());
        final Object $idCardPositive = this.getIdCardPositive();
        result = result * PRIME + ($idCardPositive == null ? 43 : $idCardPositive.hashCode());
        final Object $idCardReverse = this.getIdCardReverse();
        result = result * PRIME + ($idCardReverse == null ? 43 : $idCardReverse.hashCode());
        final Object $transNoPic = this.getTransNoPic();
        // A List's hash depends on its elements and their order. Changing the list after this
        // object has been put into a HashSet or used as a HashMap key leaves it stored under its
        // old hash, so later lookups miss.
        result = result * PRIME + ($transNoPic == null ? 43 : $transNoPic.hashCode());
        final Object $insurPic = this.getInsurPic();
        result = result * PRIME + ($insurPic == null ? 43 : $insurPic.hashCode());
        final Object $qualificationsPic = this.getQualificationsPic();
        result = result * PRIME + ($qualificationsPic == null ? 43 : $qualificationsPic.hashCode());
        final Object $vehicleType = this.getVehicleType();
        result = result * PRIME + ($vehicleType == null ? 43 : $vehicleType.hashCode());
        final Object $vinNo = this.getVinNo();
        result = result * PRIME + ($vinNo == null ? 43 : $vinNo.hashCode());
        final Object $transAgency = this.getTransAgency();
        result = result * PRIME + ($transAgency == null ? 43 : $transAgency.hashCode());
        final Object $transArea = this.getTransArea();
        result = result * PRIME + ($transArea == null ? 43 : $transArea.hashCode());
        final Object $transDateStart = this.getTransDateStart();
        result = result * PRIME + ($transDateStart == null ? 43 : $transDateStart.hashCode());
        final Object $networkCarIssueDate = this.getNetworkCarIssueDate();
        result = result * PRIME + ($networkCarIssueDate == null ? 43 : $networkCarIssueDate.hashCode());
        final Object $firstNetworkCarProofDate = this.getFirstNetworkCarProofDate();
        result = result * PRIME + ($firstNetworkCarProofDate == null ? 43 : $firstNetworkCarProofDate.hashCode());
        final Object $networkCarIssueOrganization = this.getNetworkCarIssueOrganization();
        result = result * PRIME + ($networkCarIssueOrganization == null ? 43 : $networkCarIssueOrganization.hashCode());
        final Object $transDateStop = this.getTransDateStop();
        result = result * PRIME + ($transDateStop == null ? 43 : $transDateStop.hashCode());
        final Object $certifyDateB = this.getCertifyDateB();
        result = result * PRIME + ($certifyDateB == null ? 43 : $certifyDateB.hashCode());
        final Object $checkState = this.getCheckState();
        result = result * PRIME + ($checkState == null ? 43 : $checkState.hashCode());
        final Object $feePrintId = this.getFeePrintId();
        result = result * PRIME + ($feePrintId == null ? 43 : $feePrintId.hashCode());
        final Object $certificate = this.getCertificate();
        result = result * PRIME + ($certificate == null ? 43 : $certificate.hashCode());
        final Object $registerDate = this.getRegisterDate();
        result = result * PRIME + ($registerDate == null ? 43 : $registerDate.hashCode());
        final Object $contractCompany = this.getContractCompany();
        result = result * PRIME + ($contractCompany == null ? 43 : $contractCompany.hashCode());
        final Object $contractOn = this.getContractOn();
        result = result * PRIME + ($contractOn == null ? 43 : $contractOn.hashCode());
        final Object $contractOff = this.getContractOff();
        result = result * PRIME + ($contractOff == null ? 43 : $contractOff.hashCode());
        // The result depends on every field value, so any setter call can change it.
        return result;
    }

    /**
     * Setters store the argument directly with no checks, accepting null, empty or malformed
     * strings alike.
     */
    public void setCarAfter(final String carAfter) {
        this.carAfter = carAfter;
    }

    public void setCarFront(final String carFront) {
        this.carFront = carFront;
    }

    public void setCertificate(final String certificate) {
        this.certificate = certificate;
    }

    public void setCertifyDateB(final String certifyDateB) {
        this.certifyDateB = certifyDateB;
    }

    public void setCheckState(final String checkState) {
        this.checkState = checkState;
    }

    /**
     * Overwrites the starting value of 1. Passing null makes getCommercialType return null from
     * then on.
     */
    public void setCommercialType(final Integer commercialType) {
        this.commercialType = commercialType;
    }

    public void setContractCompany(final String contractCompany) {
        this.contractCompany = contractCompany;
    }

    public void setContractOff(final String contractOff) {
        this.contractOff = contractOff;
    }

    public void setContractOn(final String contractOn) {
        this.contractOn = contractOn;
    }

    public void setDriverLicenseClass(final String driverLicenseClass) {
        this.driverLicenseClass = driverLicenseClass;
    }

    public void setDriverLicenseHomepage(final String driverLicenseHomepage) {
        this.driverLicenseHomepage = driverLicenseHomepage;
    }

    public void setDriverLicenseNo(final String driverLicenseNo) {
        this.driverLicenseNo = driverLicenseNo;
    }

    public void setDriverLicenseSubpage(final String driverLicenseSubpage) {
        this.driverLicenseSubpage = driverLicenseSubpage;
    }

    public void setDriverLicenseValidFrom(final String driverLicenseValidFrom) {
        this.driverLicenseValidFrom = driverLicenseValidFrom;
    }

    public void setDriverLicenseValidTo(final String driverLicenseValidTo) {
        this.driverLicenseValidTo = driverLicenseValidTo;
    }

    public void setDrivingLicenseEngineNo(final String drivingLicenseEngineNo) {
        this.drivingLicenseEngineNo = drivingLicenseEngineNo;
    }

    public void setDrivingLicenseHomepage(final String drivingLicenseHomepage) {
        this.drivingLicenseHomepage = drivingLicenseHomepage;
    }

    public void setDrivingLicenseOwner(final String drivingLicenseOwner) {
        this.drivingLicenseOwner = drivingLicenseOwner;
    }

    public void setDrivingLicenseRegisterDate(final String drivingLicenseRegisterDate) {
        this.drivingLicenseRegisterDate = drivingLicenseRegisterDate;
    }

    public void setDrivingLicenseSubpage(final String drivingLicenseSubpage) {
        this.drivingLicenseSubpage = drivingLicenseSubpage;
    }

    public void setDrivingLicenseVin(final String drivingLicenseVin) {
        this.drivingLicenseVin = drivingLicenseVin;
    }

    public void setFeePrintId(final String feePrintId) {
        this.feePrintId = feePrintId;
    }

    public void setFirstDriverLicenseDate(final String firstDriverLicenseDate) {
        this.firstDriverLicenseDate = firstDriverLicenseDate;
    }

    public void setFirstNetworkCarProofDate(final String firstNetworkCarProofDate) {
        this.firstNetworkCarProofDate = firstNetworkCarProofDate;
    }

    /**
     * Any Integer is accepted, including null and negative values, and it is used as is in equals
     * and hashCode.
     */
    public void setFixState(final Integer fixState) {
        this.fixState = fixState;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setIdCardPositive(final String idCardPositive) {
        this.idCardPositive = idCardPositive;
    }

    public void setIdCardReverse(final String idCardReverse) {
        this.idCardReverse = idCardReverse;
    }

    /**
     * Keeps the caller's List reference rather than copying it, so the caller and this object
     * share one list from then on.
     */
    public void setInsurPic(final List<String> insurPic) {
        this.insurPic = insurPic;
    }

    public void setNationality(final String nationality) {
        this.nationality = nationality;
    }

    public void setNetworkCarIssueDate(final String networkCarIssueDate) {
        this.networkCarIssueDate = networkCarIssueDate;
    }

    public void setNetworkCarIssueOrganization(final String networkCarIssueOrganization) {
        this.networkCarIssueOrganization = networkCarIssueOrganization;
    }

    public void setQualificationsPic(final String qualificationsPic) {
        this.qualificationsPic = qualificationsPic;
    }

    public void setRegisterDate(final String registerDate) {
        this.registerDate = registerDate;
    }

    public void setTransAgency(final String transAgency) {
        this.transAgency = transAgency;
    }

    public void setTransArea(final String transArea) {
        this.transArea = transArea;
    }

    public void setTransDateStart(final String transDateStart) {
        this.transDateStart = transDateStart;
    }

    public void setTransDateStop(final String transDateStop) {
        this.transDateStop = transDateStop;
    }

    /**
     * Shares the passed List the same way setInsurPic does: later changes through either reference
     * show up in both places.
     */
    public void setTransNoPic(final List<String> transNoPic) {
        this.transNoPic = transNoPic;
    }

    public void setVehicleType(final String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVinNo(final String vinNo) {
        this.vinNo = vinNo;
    }

    /**
     * Prints every field but in its own order: it starts with id and puts fixState and
     * commercialType near the end, unlike equals and hashCode. Whatever logs this string receives
     * every stored value, including the license, identity and contract fields.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text "null", and each list prints
        // through its own toString, for example [a, b]. The result cannot tell a null apart from a
        // field holding the literal string "null".
        return "WycAuthInfo(id=" + this.getId() + ", drivingLicenseRegisterDate=" + this.getDrivingLicenseRegisterDate() + ", drivingLicenseEngineNo=" + this.getDrivingLicenseEngineNo() + ", drivingLicenseVin=" + this.getDrivingLicenseVin() + ", nationality=" + this.getNationality() + ", driverLicenseNo=" + this.getDriverLicenseNo() + ", driverLicenseClass=" + this.getDriverLicenseClass() + ", firstDriverLicenseDate=" + this.getFirstDriverLicenseDate() + ", driverLicenseValidFrom=" + this.getDriverLicenseValidFrom() + ", driverLicenseValidTo=" + this.getDriverLicenseValidTo() + ", driverLicenseHomepage=" + this.getDriverLicenseHomepage() + ", driverLicenseSubpage=" + this.getDriverLicenseSubpage() + ", drivingLicenseOwner=" + this.getDrivingLicenseOwner() + ", drivingLicenseHomepage=" + this.getDrivingLicenseHomepage() + ", drivingLicenseSubpage=" + this.getDrivingLicenseSubpage() + ", carFront=" + this.getCarFront() + ", carAfter=" + this.getCarAfter() + ", idCardPositive=" + this.getIdCardPositive() + ", idCardReverse=" + this.getIdCardReverse() + ", transNoPic=" + this.getTransNoPic() + ", insurPic=" + this.getInsurPic() + ", qualificationsPic=" + this.getQualificationsPic() + ", vehicleType=" + this.getVehicleType() + ", vinNo=" + this.getVinNo() + ", transAgency=" + this.getTransAgency() + ", transArea=" + this.getTransArea() + ", transDateStart=" + this.getTransDateStart() + ", networkCarIssueDate=" + this.getNetworkCarIssueDate() + ", firstNetworkCarProofDate=" + this.getFirstNetworkCarProofDate() + ", networkCarIssueOrganization=" + this.getNetworkCarIssueOrganization() + ", transDateStop=" + this.getTransDateStop() + ", certifyDateB=" + this.getCertifyDateB() + ", fixState=" + this.getFixState() + ", checkState=" + this.getCheckState() + ", feePrintId=" + this.getFeePrintId() + ", certificate=" + this.getCertificate() + ", registerDate=" + this.getRegisterDate() + ", commercialType=" + this.getCommercialType() + ", contractCompany=" + this.getContractCompany() + ", contractOn=" + this.getContractOn() + ", contractOff=" + this.getContractOff() + ")";
    }
}
