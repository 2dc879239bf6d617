/*
 * Holds the option lists a registration-completion form can offer, one list per category, read
 * from JSON by Gson through the SerializedName keys.
 */
package app.lookup

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "assets" fills assetsOptions; nationalities and occupationGroup are List<Any>, so
 * Gson gives their elements as generic maps, strings or numbers rather than typed objects.
 */
data class CompleteRegistrationOptionsList(
    @SerializedName("educationStage")
    var educationStage: List<EducationStage>,
    @SerializedName("employmentBonds")
    var employmentBonds: List<EmploymentBond>,
    @SerializedName("financialGoal")
    var financialGoal: List<FinancialGoal>,
    @SerializedName("gender")
    var gender: List<Gender>,
    @SerializedName("housingTypes")
    var housingTypes: List<HousingType>,
    @SerializedName("incomeOptions")
    var incomeOptions: List<IncomeOption>,
    @SerializedName("medicalSpecialties")
    var medicalSpecialties: List<MedicalSpecialty>,
    @SerializedName("nationalities")
    var nationalities: List<Any>,
    @SerializedName("occupationGroup")
    var occupationGroup: List<Any>,
    @SerializedName("occupations")
    var occupations: List<Occupation>,
    @SerializedName("vehicleOptions")
    var vehicleOptions: List<VehicleOption>,
    @SerializedName("assets")
    var assetsOptions: List<AssetsOption>
)
