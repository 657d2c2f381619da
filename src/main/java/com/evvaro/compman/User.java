/*
 * A mutable record for one user account, with registration and validity dates, login details, four
 * role fields, activation flags, passcodes and payment figures. It can be filled all at once
 * through the 30-argument constructor, or built empty and filled field by field through the
 * setters. Each getter and setter reads or writes one field directly, with no validation,
 * conversion or defaults. Because the fields are package-private, other classes in the package can
 * also read or change them without going through the accessors.
 */
package com.evvaro.compman;

public class User
{
    /**
     * The fields have no access modifier, so any code in com.evvaro.compman can assign them
     * directly and skip the setters. Nothing is final, so a User can change after construction.
     */
    String s_id;
    String s_name;
    String s_contact_nos;
    String s_device_id;
    String s_license_id;
    /**
     * The registration, start and end dates are plain strings and are never parsed here, so their
     * format is whatever the caller stores. Ordering or comparing them is up to the caller.
     */
    String s_date_reg;
    String s_date_from;
    String s_date_to;
    String s_login_name;
    String s_login_pass;
    /**
     * These four fields back getDeckMan/setDeckMan, getDeckOp/setDeckOp, getEngMan/setEngMan and
     * getEngOp/setEngOp, in that order.
     */
    String s_dm;
    String s_do;
    String s_em;
    String s_eo;
    String s_email;
    /**
     * Expiry, type and the activation flags are strings, not booleans, so callers must test them
     * by string equality against whatever values the rest of the program writes.
     */
    String s_expired;
    String s_type;
    String s_pb_activated;
    String s_pbc_activated;
    String s_recap_activated;
    String s_pb_passcode;
    String s_recap_passcode;
    String s_goc_passcode;
    String s_pbc_passcode;
    String s_pay_mode;
    /**
     * The amount fields are Integer wrappers and may be null. Unboxing a null one into an int in
     * calling code throws NullPointerException.
     */
    Integer i_pay_amount;
    String s_enr_no;
    String s_or_no;
    Integer i_pay_balance;
    Integer i_reg_amount;

    /**
     * Arguments are assigned purely by position, and most neighbouring parameters are Strings.
     * Passing two of them in swapped order, for example s_dm and s_do, compiles without error and
     * stores each value in the other's field.
     */
    public User(String s_id, String s_name, String s_contact_nos, String s_device_id, String s_license_id,
                String s_date_reg, String s_date_from, String s_date_to, String s_login_name,
                String s_login_pass, String s_dm,String s_do,String s_em,String s_eo,String s_email,String s_expired,
                String s_type, String s_pb_activated,String s_pbc_activated,String s_recap_activated,
                String s_pb_passcode,String s_recap_passcode, String s_goc_passcode,
                String s_pbc_passcode,String s_pay_mode,Integer i_pay_amount,
                String s_enr_no, String s_or_no, Integer i_pay_balance, Integer i_reg_amount)
    {
        this.s_id = s_id;
        this.s_name = s_name;
        this.s_contact_nos = s_contact_nos;
        this.s_device_id = s_device_id;
        this.s_license_id = s_license_id;
        this.s_date_reg = s_date_reg;
        this.s_date_from = s_date_from;
        this.s_date_to = s_date_to;
        this.s_login_name = s_login_name;
        this.s_login_pass = s_login_pass;
        this.s_dm = s_dm;
        this.s_do = s_do;
        this.s_em = s_em;
        this.s_eo = s_eo;
        this.s_email = s_email;
        this.s_expired = s_expired;
        this.s_type = s_type;
        this.s_pb_activated = s_pb_activated;
        this.s_pbc_activated = s_pbc_activated;
        this.s_recap_activated = s_recap_activated;
        this.s_pb_passcode = s_pb_passcode;
        this.s_recap_passcode = s_recap_passcode;
        this.s_goc_passcode = s_goc_passcode;
        this.s_pbc_passcode = s_pbc_passcode;
        this.s_pay_mode = s_pay_mode;
        this.i_pay_amount = i_pay_amount;
        this.s_enr_no = s_enr_no;
        this.s_or_no = s_or_no;
        this.i_pay_balance = i_pay_balance;
        this.i_reg_amount = i_reg_amount;

    }

    /**
     * Leaves every field null, so callers must use the setters before any getter returns data.
     */
    public User()
    {

    }

    public String getID()
    {
        return s_id;
    }
    public void setID(String s_id)
    {
        this.s_id = s_id;
    }

    public String getName()
    {
        return s_name;
    }
    public void setName(String s_name)
    {
        this.s_name = s_name;
    }

    public void setContactNos(String s_contact_nos)
    {
        this.s_contact_nos = s_contact_nos;
    }

    public String getContactNos()
    {
        return s_contact_nos;
    }

    /**
     * Returns the value written by setDevice_Id. The getter and setter names are spelled
     * differently, so searching for one name will not find uses of the other.
     */
    public String getDevide_Id()
    {
        return s_device_id;
    }
    public void setDevice_Id(String s_device_id)
    {
        this.s_device_id = s_device_id;
    }

    public String getLicense_Id()
    {
        return s_license_id;
    }
    public void setLicense_Id(String s_license_id)
    {
        this.s_license_id = s_license_id;
    }

    public String getDateReg()
    {
        return s_date_reg;
    }
    public void setDateReg(String s_date_reg)
    {
        this.s_date_reg = s_date_reg;
    }

    public String getDateFrom()
    {
        return s_date_from;
    }
    public void setDateFrom(String s_date_from)
    {
        this.s_date_from = s_date_from;
    }

    public String getDateTo()
    {
        return s_date_to;
    }
    public void setDateTo(String s_date_to)
    {
        this.s_date_to = s_date_to;
    }

    public String getLoginName()
    {
        return s_login_name;
    }
    public void setLoginName(String s_login_name)
    {
        this.s_login_name = s_login_name;
    }

    /**
     * Returns the stored login password string exactly as it was set.
     */
    public String getLoginPass()
    {
        return s_login_pass;
    }
    public void setLoginPass(String s_login_pass)
    {
        this.s_login_pass = s_login_pass;
    }

    public String getDeckMan()
    {
        return s_dm;
    }
    public void setDeckMan(String s_dm)
    {
        this.s_dm = s_dm;
    }

    public String getDeckOp()
    {
        return s_do;
    }
    public void setDeckOp(String s_do)
    {
        this.s_do = s_do;
    }

    public String getEngMan()
    {
        return s_em;
    }
    public void setEngMan(String s_em)
    {
        this.s_em = s_em;
    }

    public String getEngOp()
    {
        return s_eo;
    }
    public void setEngOp(String s_eo)
    {
        this.s_eo = s_eo;
    }

    public String getEmail()
    {
        return s_email;
    }
    public void setEmail(String s_email)
    {
        this.s_email = s_email;
    }

    public String getExpired()
    {
        return s_expired;
    }
    public void setExpired(String s_expired)
    {
        this.s_expired = s_expired;
    }

    public String getType()
    {
        return s_type;
    }
    public void setType(String s_type)
    {
        this.s_type = s_type;
    }

    /**
     * Returns whatever string was stored. Nothing in this class interprets the flag or ties it to
     * getPBpasscode.
     */
    public String getPBActivated()
    {
        return s_pb_activated;
    }
    public void setPBActivated(String s_pb_activated)
    {
        this.s_pb_activated = s_pb_activated;
    }

    public String getPBCActivated()
    {
        return s_pbc_activated;
    }
    public void setPBCActivated(String s_pbc_activated)
    {
        this.s_pbc_activated = s_pbc_activated;
    }

    public String getRecapActivated()
    {
        return s_recap_activated;
    }
    public void setRecapActivated(String s_recap_activated)
    {
        this.s_recap_activated = s_recap_activated;
    }

    public String getPBpasscode()
    {
        return s_pb_passcode;
    }
    public void setPBpasscode(String s_pb_passcode)
    {
        this.s_pb_passcode = s_pb_passcode;
    }

    public String getRecapPasscode()
    {
        return s_recap_passcode;
    }
    public void setRecapPasscode(String s_recap_passcode)
    {
        this.s_recap_passcode = s_recap_passcode;
    }

    public String getGOCPasscode()
    {
        return s_goc_passcode;
    }
    public void setGOCPasscode(String s_goc_passcode)
    {
        this.s_goc_passcode = s_goc_passcode;
    }

    /**
     * Pairs with setPBCPasscode, and the capitalisation of the two names differs.
     */
    public String getPBCpasscode()
    {
        return s_pbc_passcode;
    }
    public void setPBCPasscode(String s_pbc_passcode)
    {
        this.s_pbc_passcode = s_pbc_passcode;
    }

    public String getPayMode()
    {
        return s_pay_mode;
    }
    public void setPayMode(String s_pay_mode)
    {
        this.s_pay_mode = s_pay_mode;
    }

    /**
     * May return null when the object came from the no-arg constructor and setPayAmount was never
     * called.
     */
    public Integer getPayAmount()
    {
        return i_pay_amount;
    }
    public void setPayAmount(Integer i_pay_amount)
    {
        this.i_pay_amount = i_pay_amount;
    }

    public String getEnrNo()
    {
        return s_enr_no;
    }
    public void setEnrNo(String s_enr_no)
    {
        this.s_enr_no = s_enr_no;
    }

    public String getORNo()
    {
        return s_or_no;
    }
    public void setORNo(String s_or_no)
    {
        this.s_or_no = s_or_no;
    }

    /**
     * The balance is stored independently. Nothing here computes it from getRegAmount and
     * getPayAmount, so keeping the three consistent is the caller's job.
     */
    public Integer getPayBalance()
    {
        return i_pay_balance;
    }
    public void setPayBalance(Integer i_pay_balance)
    {
        this.i_pay_balance = i_pay_balance;
    }

    public Integer getRegAmount()
    {
        return i_reg_amount;
    }
    public void setRegAmount(Integer i_reg_amount)
    {
        this.i_reg_amount = i_reg_amount;
    }

}
