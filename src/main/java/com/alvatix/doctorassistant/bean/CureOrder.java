/*
 * Groups the three parts of a diagnosis result: a check-project order, a nursing-project order and
 * a prescription order, each pairing a list of entries with an ordermemo string. All of these part
 * and entry types are non-static inner classes. Each instance is therefore tied to an enclosing
 * CureOrder, and code outside CureOrder must create it through one, as in outer.new medicine(...).
 * Their fields have no access modifier, so other code in this package can read and write them
 * directly without the accessors.
 */
package com.alvatix.doctorassistant.bean;

import java.util.List;

//诊断结果
public class CureOrder {
	private checkPrijectOrder checkprijectorder;
	private nurseProjectOrder nurseprojectorder;
	private prescriptionOrder prescriptionorder;
	/**
	 * Stores the three given parts as they are passed. The no-argument constructor leaves all
	 * three null until the setters are used.
	 */
	public CureOrder(CureOrder.checkPrijectOrder checkprijectorder, CureOrder.nurseProjectOrder nurseprojectorder,
			CureOrder.prescriptionOrder prescriptionorder) {
		super();
		this.checkprijectorder = checkprijectorder;
		this.nurseprojectorder = nurseprojectorder;
		this.prescriptionorder = prescriptionorder;
	}
	
	
	public checkPrijectOrder getCheckprijectorder() {
		return checkprijectorder;
	}
	public void setCheckprijectorder(checkPrijectOrder checkprijectorder) {
		this.checkprijectorder = checkprijectorder;
	}
	public nurseProjectOrder getNurseprojectorder() {
		return nurseprojectorder;
	}
	public void setNurseprojectorder(nurseProjectOrder nurseprojectorder) {
		this.nurseprojectorder = nurseprojectorder;
	}
	public prescriptionOrder getPrescriptionorder() {
		return prescriptionorder;
	}
	public void setPrescriptionorder(prescriptionOrder prescriptionorder) {
		this.prescriptionorder = prescriptionorder;
	}
	public CureOrder() {
		super();
	}



	/**
	 * The check part holds a list of checkproject entries plus an ordermemo.
	 */
	public class checkPrijectOrder{
		List<checkproject> checkproject;
		String ordermemo;
		public List<checkproject> getCheckproject() {
			return checkproject;
		}
		public void setCheckproject(List<checkproject> checkproject) {
			this.checkproject = checkproject;
		}
		public String getOrdermemo() {
			return ordermemo;
		}
		public void setOrdermemo(String ordermemo) {
			this.ordermemo = ordermemo;
		}
		/**
		 * As an inner-class constructor, this one has an implicit enclosing CureOrder. From
		 * outside it is called as cureOrder.new checkPrijectOrder(list, memo).
		 */
		public checkPrijectOrder(List<checkproject> checkproject, String ordermemo) {
			super();
			this.checkproject = checkproject;
			this.ordermemo = ordermemo;
		}
		public checkPrijectOrder() {
			super();
		}

		
	}
	/**
	 * An entry of the check part that holds only a checkprojectname. Like the other inner entry
	 * types, it needs an enclosing CureOrder to be constructed.
	 */
	public class checkproject{
		String checkprojectname;

		public String getCheckprojectname() {
			return checkprojectname;
		}



		public void setCheckprojectname(String checkprojectname) {
			this.checkprojectname = checkprojectname;
		}



		public checkproject(String checkprojectname) {
			super();
			this.checkprojectname = checkprojectname;
		}



		public checkproject() {
			super();
		}
		
	}
	/**
	 * The prescription part holds a list of medicine entries plus an ordermemo.
	 */
	public class prescriptionOrder{
		List<medicine> medicine;
		String ordermemo;
		public List<CureOrder.medicine> getMedicine() {
			return medicine;
		}
		public void setMedicine(List<CureOrder.medicine> medicine) {
			this.medicine = medicine;
		}
		public String getOrdermemo() {
			return ordermemo;
		}
		public void setOrdermemo(String ordermemo) {
			this.ordermemo = ordermemo;
		}
		public prescriptionOrder(List<CureOrder.medicine> medicine, String ordermemo) {
			super();
			this.medicine = medicine;
			this.ordermemo = ordermemo;
		}
		public prescriptionOrder() {
			super();
		}
		
	}
	/**
	 * One prescribed medicine. Every attribute is a string, so no numeric range or unit is
	 * enforced on times, number, dosage or days.
	 */
	public class medicine{
		String medicinename;
		String times;
		String number;
		String dosage;
		String usage;
		String memo;
		String days;
		
		/**
		 * Sets every field except days, which this constructor leaves null.
		 */
		public medicine(String medicinename, String times, String number, String dosage, String usage, String memo) {
			super();
			this.medicinename = medicinename;
			this.times = times;
			this.number = number;
			this.dosage = dosage;
			this.usage = usage;
			this.memo = memo;
		}
		public medicine() {
			super();
		}
		public String getMedicinename() {
			return medicinename;
		}
		public void setMedicinename(String medicinename) {
			this.medicinename = medicinename;
		}
		public String getTimes() {
			return times;
		}
		public void setTimes(String times) {
			this.times = times;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getDosage() {
			return dosage;
		}
		public void setDosage(String dosage) {
			this.dosage = dosage;
		}
		public String getUsage() {
			return usage;
		}
		public void setUsage(String usage) {
			this.usage = usage;
		}
		public String getMemo() {
			return memo;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}
		public String getDays() {
			return days;
		}
		
	}
	/**
	 * The nursing part holds a list of nureseProject entries plus an ordermemo.
	 */
	public class nurseProjectOrder{
		List<nureseProject> nureseproject;
		String ordermemo;
		public nurseProjectOrder(List<nureseProject> nureseproject, String ordermemo) {
			super();
			this.nureseproject = nureseproject;
			this.ordermemo = ordermemo;
		}
		public nurseProjectOrder() {
			super();
		}
		public List<nureseProject> getNureseproject() {
			return nureseproject;
		}
		public void setNureseproject(List<nureseProject> nureseproject) {
			this.nureseproject = nureseproject;
		}
		public String getOrdermemo() {
			return ordermemo;
		}
		public void setOrdermemo(String ordermemo) {
			this.ordermemo = ordermemo;
		}
		
	}
	/**
	 * A nursing entry with a nurseprojectname, times and memo. times is a free string, and nothing
	 * here parses it as a count.
	 */
	public class nureseProject{
		String nurseprojectname;
		String times;
		String memo;
		
		public nureseProject(String nurseprojectname, String times, String memo) {
			super();
			this.nurseprojectname = nurseprojectname;
			this.times = times;
			this.memo = memo;
		}

		public nureseProject() {
			super();
		}


		public String getNurseprojectname() {
			return nurseprojectname;
		}

		public void setNurseprojectname(String nurseprojectname) {
			this.nurseprojectname = nurseprojectname;
		}

		public String getTimes() {
			return times;
		}

		public void setTimes(String times) {
			this.times = times;
		}

		public String getMemo() {
			return memo;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}
		
	}
}
